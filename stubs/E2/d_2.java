package E2;

/**
 * Stands in for Markwon's MarkwonVisitor.NodeVisitor (io.noties.markwon) under its obfuscated name:
 * renders one node into the visitor's builder.
 */
public interface d_2 {
    void a(A3.a_2 visitor, org.commonmark.node.Node node);
}
