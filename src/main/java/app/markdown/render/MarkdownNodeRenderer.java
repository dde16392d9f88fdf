package app.markdown.render;

import E2.i_2;

import org.commonmark.node.Block;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.ThematicBreak;

/** Visitors for markdown nodes, one per mode. */
public final class MarkdownNodeRenderer implements E2.d_2 {
    /**
     * mode fixes the node class each case casts to. A node of another class makes the cast throw
     * ClassCastException.
     */
    private final int mode;

    public MarkdownNodeRenderer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void a(A3.a_2 visitor, Node t) { switch (mode) {

            case 0: {
                ThematicBreak text = (ThematicBreak) t;
                visitor.g();
                final int length = visitor.n();
                ((i_2) visitor.c).a('\u00A0');
                visitor.w(text, length);
                visitor.c(text);
                break;
            }

            case 1: {
                Heading heading = (Heading) t;

                visitor.g();

                final int length = visitor.n();

                visitor.z(heading);

                // This is set after the children are visited and before w(heading, length), so the
                // level is in props when w runs.
                RenderProps.headingLevel.b((E2.e_2) visitor.b, heading.getLevel());

                // and then after content (of heading)
                visitor.w(heading, length);

                visitor.c(heading);

                break;
            }

            case 2: {
                SoftLineBreak softLineBreak = (SoftLineBreak) t;
                ((i_2) visitor.c).a(' ');
                break;
            }

            case 3: {
                HardLineBreak lineBreak = (HardLineBreak) t;
                visitor.g();
                break;
            }

            case 4: {
                Paragraph paragraph = (Paragraph) t;

                // a paragraph inside a tight list gets no surrounding new lines
                boolean inTightList = false;

                // Tightness comes from the grandparent: isTight() is read only when the parent's
                // own parent is a ListBlock. Any other ancestry counts as not tight.
                Block node = (Block) paragraph.getParent();
                if (node != null
                        && node.getParent() instanceof ListBlock) {
                    final ListBlock list = (ListBlock) node.getParent();
                    inTightList = list.isTight();
                }

                // In a tight list both g() before and c() after are skipped.
                if (!inTightList) {
                    visitor.g();
                }

                final int length = visitor.n();

                visitor.z(paragraph);

                // The flag is stored for every paragraph, false included.
                RenderProps.paragraphIsInTightList.b((E2.e_2) visitor.b, inTightList);

                visitor.w(paragraph, length);

                if (!inTightList) {
                    visitor.c(paragraph);
                }

                break;
            }

            case 5: {
                Link link = (Link) t;

                final int length = visitor.n();

                visitor.z(link);

                RenderProps.linkDestination.b((E2.e_2) visitor.b, link.getDestination());

                visitor.w(link, length);

                break;
            }

            case 6: {
                StrongEmphasis inlineNode = (StrongEmphasis) t;
                final int length = visitor.n();
                visitor.z(inlineNode);
                visitor.w(inlineNode, length);
                break;
            }

            case 7: {
                Emphasis inlineNode = (Emphasis) t;
                final int length = visitor.n();
                visitor.z(inlineNode);
                visitor.w(inlineNode, length);
                break;
            }

            case 8: {
                BlockQuote block = (BlockQuote) t;

                visitor.g();
                final int length = visitor.n();
                visitor.z(block);
                visitor.w(block, length);
                visitor.c(block);

                break;
            }

            case 9: {
                Code textLiteral = (Code) t;
                final int length = visitor.n();

                final i_2 output = (i_2) visitor.c;

                output.append('\u00A0')
                        .append(textLiteral.getLiteral());
                output.a('\u00A0');

                visitor.w(textLiteral, length);

                break;
            }

            case 10: {
                FencedCodeBlock item = (FencedCodeBlock) t;
                // item.getInfo() is passed as language and item.getLiteral() as value. Case 11
                // passes a null language.
                ListItemHelper.renderItem(visitor,
                    item.getInfo(),
                    item.getLiteral(),
                    item
                );
                break;
            }

            case 11: {
                IndentedCodeBlock item = (IndentedCodeBlock) t;
                ListItemHelper.renderItem(visitor,
                    null,
                    item.getLiteral(),
                    item
                );
                break;
            }

            case 12: {
                Image image = (Image) t;

                final E2.b_2 config = (E2.b_2) visitor.a;
                final G2.a_2 imageAdapter = (G2.a_2) config.e.a.get(Image.class);

                // Without an adapter for Image, the children are still visited but no span is
                // attached.
                if (imageAdapter == null) {
                    visitor.z(image);
                } else {
                    final int length = visitor.n();

                    visitor.z(image);

                    int newLength = visitor.n();

                    i_2 output = (i_2) visitor.c;

                    // U+FFFC, the object replacement character, gives the span one character to
                    // cover when the image children added no text.
                    if (length == newLength) {
                        // nothing was added, insert a placeholder character
                        output.a('\uFFFC');
                    }

                    final boolean isLink = image.getParent() instanceof Link;

                    // Throws NullPointerException when config.d is null.
                    config.d.getClass();
                    final E2.e_2 props = (E2.e_2) visitor.b;
                    I2.a_2.a.b(props, image.getDestination());
                    I2.a_2.b.b(props, isLink);
                    I2.a_2.c.b(props, null);

                    final Object spans = imageAdapter.a(config, props);

                    final int start = length;

                    final i_2 builder = output;
                    final int builderLength = builder.length();
                    // A span is applied only when text was added after start, over start up to the
                    // builder's current end.
                    if (builderLength > start && start >= 0) {
                        i_2.c(output, spans, start, builderLength);
                    }
                }

                break;
            }

            case 13: {
                ListItem item = (ListItem) t;

                final int length = visitor.n();

                visitor.z(item);

                Block node = (Block) item.getParent();

                boolean ordered = false;

                // Only a parent of class OrderedList makes the item ordered. Any other parent, null
                // included, gives a bullet item.
                if (node instanceof OrderedList) {
                    ordered = true;
                }

                final E2.e_2 props = (E2.e_2) visitor.b;

                if (ordered) {

                    final OrderedList orderedList = (OrderedList) node;
                    final int number = orderedList.getStartNumber();

                    RenderProps.listItemType.b(props, io.noties.markwon.core.CoreProps.ListItemType.ORDERED);
                    RenderProps.orderedListItemNumber.b(props, number);

                    // The list's counter is advanced per item, so start number 3 numbers items 3,
                    // 4, 5. The node itself is changed, so rendering the same tree again continues
                    // from the last number.
                    orderedList.setStartNumber(orderedList.getStartNumber() + 1);

                } else {

                    RenderProps.listItemType.b(props, io.noties.markwon.core.CoreProps.ListItemType.BULLET);

                    // nesting level: count the list items among the ancestors
                    int depth = 0;
                    // The walk starts above the item, so the item itself is not counted. A
                    // top-level item gets depth 0, and an item nested in one other item gets depth
                    // 1.
                    Node parent = (Block) item.getParent();
                    while (parent != null) {
                        if (parent instanceof ListItem) {
                            depth++;
                        }
                        parent = parent.getParent();
                    }
                    RenderProps.bulletListItemLevel.b(props, depth);
                }

                visitor.w(item, length);

                if (item.getNext() != null) {
                    visitor.g();
                }

                break;
            }

            default: {

                // Any other node type is rendered like a block: g(), children, w(), then c().
                visitor.g();

                final int length = visitor.n();
                visitor.z(t);
                visitor.w(t, length);
                visitor.c(t);
                break;
            }
    } }
}
