package z3;

/** Stands in for commonmark's Code (org.commonmark.node.Code, inline code) under its obfuscated name; f is the literal. */
public class d_2 extends q_2 {
    public String f;
}
