/*
 * Appends the literal of each Text node to the output, with no span of its own; the ListItemHelper
 * passed in supplies an items list that is checked after each append.
 */
package app.markdown.render;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.commonmark.node.Node;
import org.commonmark.node.Text;

public final class TextNodeRenderer implements MarkwonVisitor.NodeVisitor<Node> {
    private final ListItemHelper listHelper;

    public TextNodeRenderer(ListItemHelper listHelper) {
        this.listHelper = listHelper;
    }

    @Override
    public final void visit(MarkwonVisitor visitor, Node t) {
        final Text textNode = (Text) t;
        SpannableBuilder output = visitor.builder();

        // append the text literal
        output.append(textNode.getLiteral());

        // items is the helper's public list, so every renderer built with the same helper sees the
        // same contents; while it is empty, the visit ends after the append.
        final ArrayList items = listHelper.items;
        if (!items.isEmpty()) {
            visitor.length();
            Iterator iterator = items.iterator();
            if (iterator.hasNext()) {
                // no element of this list can be handled here
                iterator.next().getClass();
                throw new ClassCastException();
            }
        }
    }
}
