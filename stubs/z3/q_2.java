package z3;

/**
 * Stands in for commonmark's Node (org.commonmark.node.Node) under its obfuscated name, with the
 * links the markdown visitors use: a is the parent, b the first child, e the next sibling.
 */
public abstract class q_2 {
    public q_2 a;

    public q_2 b;

    public q_2 e;

    /** The parent node. */
    public q_2 c() {
        return a;
    }
}
