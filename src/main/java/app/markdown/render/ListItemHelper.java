package app.markdown.render;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import java.util.ArrayList;

import org.commonmark.node.Block;

public final class ListItemHelper {
    public final ArrayList items = new ArrayList<>(0);

    /**
     * Shared by cases 10 and 11. The value sits between a U+00A0 plus newline prefix and a closing
     * U+00A0. language goes to codeBlockInfo and may be null.
     */
    public static void renderItem(MarkwonVisitor visitor, String language, String value, Block itemNode) {
        visitor.ensureNewLine();
        final int length = visitor.length();
        final SpannableBuilder output = visitor.builder();

        output.append('\u00A0').append('\n');

        visitor.configuration().syntaxHighlight().getClass();

        // append copies value's spans at the builder length from before value is appended, which
        // is the offset where value starts.
        output.append((CharSequence) value);

        visitor.ensureNewLine();
        output.append('\u00A0');

        RenderProps.codeBlockInfo.set(visitor.renderProps(), language);
        visitor.setSpansForNodeOptional(itemNode, length);
        visitor.blockEnd(itemNode);
    }
}
