package app.markdown.render;

import E2.i_2;

import java.util.ArrayList;
import java.util.Iterator;

import org.commonmark.node.Node;
import org.commonmark.node.Text;

public final class TextNodeRenderer implements E2.d_2 {
    private final ListItemHelper listHelper;

    public TextNodeRenderer(ListItemHelper listHelper) {
        this.listHelper = listHelper;
    }

    @Override
    public final void a(A3.a_2 visitor, Node t) {
        final Text textNode = (Text) t;
        i_2 output = (i_2) visitor.c;

        // append the text literal
        output.append(textNode.getLiteral());

        final ArrayList items = listHelper.items;
        // This only completes while listHelper.items is empty. Any entry there makes it throw
        // ClassCastException.
        if (!items.isEmpty()) {
            visitor.n();
            Iterator iterator = items.iterator();
            if (iterator.hasNext()) {
                // no element of this list can be handled here
                iterator.next().getClass();
                throw new ClassCastException();
            }
        }
    }
}
