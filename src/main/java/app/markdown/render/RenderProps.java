package app.markdown.render;

import io.noties.markwon.Prop;
import io.noties.markwon.core.CoreProps;

public abstract class RenderProps {
    /**
     * Per-node values written into the visitor's props before setSpansForNodeOptional(node, length)
     * runs for that node.
     */
    public static final Prop<CoreProps.ListItemType> listItemType = Prop.of("list-item-type");
    // only for BULLET item type
    public static final Prop<Integer> bulletListItemLevel = Prop.of("bullet-list-item-level");
    // only for ORDERED item type
    public static final Prop<Integer> orderedListItemNumber = Prop.of("ordered-list-item-number");

    public static final Prop<Integer> headingLevel = Prop.of("heading-level");
    public static final Prop<String> linkDestination = Prop.of("link-destination");
    public static final Prop<Boolean> paragraphIsInTightList = Prop.of("paragraph-is-in-tight-list");

    public static final Prop<String> codeBlockInfo = Prop.of("code-block-info");
}
