package z3;

/** Stands in for commonmark's Text (org.commonmark.node.Text) under its obfuscated name; f is the literal. */
public class v_2 extends q_2 {
    public String f;
}
