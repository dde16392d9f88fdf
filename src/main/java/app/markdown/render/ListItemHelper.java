package app.markdown.render;

import E2.i_2;

import java.util.ArrayList;

import org.commonmark.node.Block;

public final class ListItemHelper {
    public final ArrayList items = new ArrayList<>(0);

    /**
     * Shared by cases 10 and 11. The value sits between a U+00A0 plus newline prefix and a closing
     * U+00A0. language goes to codeBlockInfo and may be null.
     */
    public static void renderItem(A3.a_2 visitor, String language, String value, Block itemNode) {
        visitor.g();
        final int length = visitor.n();
        final i_2 output = (i_2) visitor.c;

        output.append('\u00A0').append('\n');

        ((E2.b_2) visitor.a).b.getClass();

        // append copies value's spans at the builder length from before value is appended, which
        // is the offset where value starts.
        output.append((CharSequence) value);

        visitor.g();
        output.a('\u00A0');

        RenderProps.codeBlockInfo.b((E2.e_2) visitor.b, language);
        visitor.w(itemNode, length);
        visitor.c(itemNode);
    }
}
