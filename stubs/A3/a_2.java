package A3;

import E2.b_2;
import E2.d_2;
import E2.e_2;
import E2.i_2;

import java.util.Map;

import org.commonmark.node.Node;

/**
 * Stands in for Markwon's MarkwonVisitorImpl (io.noties.markwon) under its obfuscated name: walks the
 * node tree, handing each node to its d_2 and building the text and spans in c.
 */
public class a_2 {
    public final b_2 a;

    public final e_2 b;

    public final i_2 c;

    private final Map<Class<? extends Node>, d_2> d;

    public a_2(b_2 a, e_2 b, i_2 c, Map<Class<? extends Node>, d_2> d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /** blockEnd: a block with a next sibling ends in an empty line. */
    public void c(Node node) {
        if (node.getNext() != null) {
            g();
            c.append('\n');
        }
    }

    /** ensureNewLine. */
    public void g() {
        if (c.length() > 0 && c.lastChar() != '\n') {
            c.append('\n');
        }
    }

    /** length of the text built so far. */
    public int n() {
        return c.length();
    }

    /** setSpansForNodeOptional: the node class's span factory, if any, over start..end. */
    public void w(Node node, int start) {
        final G2.a_2 factory = a.e.a.get(node.getClass());
        if (factory != null) {
            i_2.c(c, factory.a(a, b), start, c.length());
        }
    }

    /** visitChildren: each child to its d_2, or its own children when it has none. */
    public void z(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null) {
            // the visitor may unlink the node, so the next one is read first
            final Node next = node.getNext();
            final d_2 visitor = d.get(node.getClass());
            if (visitor != null) {
                visitor.a(this, node);
            } else {
                z(node);
            }
            node = next;
        }
    }
}
