package z3;

/** Stands in for commonmark's Image (org.commonmark.node.Image) under its obfuscated name; f is the destination. */
public class k_2 extends q_2 {
    public String f;
}
