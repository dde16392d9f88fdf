package z3;

/** Stands in for commonmark's Link (org.commonmark.node.Link) under its obfuscated name; f is the destination. */
public class m_2 extends q_2 {
    public String f;
}
