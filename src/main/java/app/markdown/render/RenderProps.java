package app.markdown.render;

import E2.f_2;

public abstract class RenderProps {
    /**
     * Per-node values written into the visitor's props before w(node, length) runs for that node.
     */
    public static final f_2 listItemType = new f_2("list-item-type");
    // only for BULLET item type
    public static final f_2 bulletListItemLevel = new f_2("bullet-list-item-level");
    // only for ORDERED item type
    public static final f_2 orderedListItemNumber = new f_2("ordered-list-item-number");

    public static final f_2 headingLevel = new f_2("heading-level");
    public static final f_2 linkDestination = new f_2("link-destination");
    public static final f_2 paragraphIsInTightList = new f_2("paragraph-is-in-tight-list");

    public static final f_2 codeBlockInfo = new f_2("code-block-info");
}
