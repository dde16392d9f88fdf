/*
 * Renders commonmark nodes into Markwon's spannable output, with one visitor instance per node
 * type selected by mode. Most cases share a pattern: record the builder length, append text or
 * visit children, write per-node values into the visitor's render props, then call
 * setSpansForNodeOptional(node, length) so the node's span covers what was appended from that
 * offset. Block nodes get ensureNewLine() before and blockEnd() after, while inline nodes get
 * neither. Each case casts t to one class, so a mode registered for the wrong node type throws
 * ClassCastException.
 */
package app.markdown.render;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.SpannableBuilder;
import io.noties.markwon.image.ImageProps;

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
public final class MarkdownNodeRenderer implements MarkwonVisitor.NodeVisitor<Node> {
    /**
     * Chooses the case in visit(): 0 to 13 are handled by node type, and any other value falls
     * through to the generic block rendering.
     */
    private final int mode;

    public MarkdownNodeRenderer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void visit(MarkwonVisitor visitor, Node t) { switch (mode) {

            case 0: {
                ThematicBreak text = (ThematicBreak) t;
                visitor.ensureNewLine();
                final int length = visitor.length();
                // A thematic break has no text, so one non-breaking space is appended to give its
                // span a character to cover.
                visitor.builder().append('\u00A0');
                visitor.setSpansForNodeOptional(text, length);
                visitor.blockEnd(text);
                break;
            }

            case 1: {
                Heading heading = (Heading) t;

                visitor.ensureNewLine();

                final int length = visitor.length();

                // Children append the heading text, so for "## Title" the span covers the five
                // characters of Title and the level written is 2.
                visitor.visitChildren(heading);

                // This is set after the children are visited and before
                // setSpansForNodeOptional(heading, length), so the level is in props when it runs.
                RenderProps.headingLevel.set(visitor.renderProps(), heading.getLevel());

                // and then after content (of heading)
                visitor.setSpansForNodeOptional(heading, length);

                visitor.blockEnd(heading);

                break;
            }

            case 2: {
                SoftLineBreak softLineBreak = (SoftLineBreak) t;
                // A soft line break becomes a single space, so the source lines of one paragraph
                // join into one line of output.
                visitor.builder().append(' ');
                break;
            }

            case 3: {
                HardLineBreak lineBreak = (HardLineBreak) t;
                // A hard line break only calls ensureNewLine(); no span is set for it.
                visitor.ensureNewLine();
                break;
            }

            case 4: {
                Paragraph paragraph = (Paragraph) t;

                // a paragraph inside a tight list gets no surrounding new lines
                boolean inTightList = false;

                // Tightness comes from the grandparent: isTight() is read only when the parent's
                // own parent is a ListBlock. Any other ancestry counts as not tight.
                Block node = paragraph.getParent();
                if (node != null
                        && node.getParent() instanceof ListBlock) {
                    final ListBlock list = (ListBlock) node.getParent();
                    inTightList = list.isTight();
                }

                // In a tight list both ensureNewLine() before and blockEnd() after are skipped.
                if (!inTightList) {
                    visitor.ensureNewLine();
                }

                final int length = visitor.length();

                visitor.visitChildren(paragraph);

                // The flag is written for every paragraph, true or false, so each paragraph's span
                // sees its own value rather than one set earlier.
                RenderProps.paragraphIsInTightList.set(visitor.renderProps(), inTightList);

                visitor.setSpansForNodeOptional(paragraph, length);

                if (!inTightList) {
                    visitor.blockEnd(paragraph);
                }

                break;
            }

            case 5: {
                Link link = (Link) t;

                final int length = visitor.length();

                visitor.visitChildren(link);

                // This is set after the children, so an image inside the link (case 12) has
                // already been rendered when the link's span is made.
                RenderProps.linkDestination.set(visitor.renderProps(), link.getDestination());

                // Only text appended by the children is covered; a link with no text gives a range
                // from length to length, which is empty.
                visitor.setSpansForNodeOptional(link, length);

                break;
            }

            case 6: {
                StrongEmphasis inlineNode = (StrongEmphasis) t;
                // Strong emphasis and emphasis (next case) are inline: no new lines are added, and
                // the span covers just the children's text.
                final int length = visitor.length();
                visitor.visitChildren(inlineNode);
                visitor.setSpansForNodeOptional(inlineNode, length);
                break;
            }

            case 7: {
                Emphasis inlineNode = (Emphasis) t;
                final int length = visitor.length();
                visitor.visitChildren(inlineNode);
                visitor.setSpansForNodeOptional(inlineNode, length);
                break;
            }

            case 8: {
                BlockQuote block = (BlockQuote) t;

                // A block quote starts on its own line, and its span covers every nested block
                // rendered inside it.
                visitor.ensureNewLine();
                final int length = visitor.length();
                visitor.visitChildren(block);
                visitor.setSpansForNodeOptional(block, length);
                visitor.blockEnd(block);

                break;
            }

            case 9: {
                Code textLiteral = (Code) t;
                final int length = visitor.length();

                final SpannableBuilder output = visitor.builder();

                // The literal is padded with a non-breaking space on each side, and both pads fall
                // inside the span: the code "ab" adds four characters from length.
                output.append('\u00A0')
                        .append(textLiteral.getLiteral());
                output.append('\u00A0');

                visitor.setSpansForNodeOptional(textLiteral, length);

                break;
            }

            case 10: {
                // Both kinds of code block go through ListItemHelper.renderItem, which appends the
                // literal between non-breaking-space lines and stores the language as the code
                // block info prop.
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

                final MarkwonConfiguration config = visitor.configuration();
                // The span factory registered for Image decides whether images get spans at all.
                final SpanFactory imageAdapter = config.spansFactory().get(Image.class);

                // Without an adapter for Image, the children are still visited but no span is
                // attached.
                if (imageAdapter == null) {
                    visitor.visitChildren(image);
                } else {
                    final int length = visitor.length();

                    visitor.visitChildren(image);

                    int newLength = visitor.length();

                    SpannableBuilder output = visitor.builder();

                    // Equal lengths mean the image had no alt text; U+FFFC, the object replacement
                    // character, gives the span a character to sit on.
                    if (length == newLength) {
                        // nothing was added, insert a placeholder character
                        output.append('\uFFFC');
                    }

                    // An image whose direct parent is a Link is marked, so its replacement text
                    // can be treated as a link.
                    final boolean isLink = image.getParent() instanceof Link;

                    // Throws NullPointerException when config.imageDestinationProcessor() is null.
                    config.imageDestinationProcessor().getClass();
                    final io.noties.markwon.RenderProps props = visitor.renderProps();
                    ImageProps.DESTINATION.set(props, image.getDestination());
                    ImageProps.REPLACEMENT_TEXT_IS_LINK.set(props, isLink);
                    // IMAGE_SIZE is set to null, so no size from this node reaches the span
                    // factory.
                    ImageProps.IMAGE_SIZE.set(props, null);

                    final Object spans = imageAdapter.getSpans(config, props);

                    final int start = length;

                    final SpannableBuilder builder = output;
                    final int builderLength = builder.length();
                    // The range runs from the length before the children to the current end; with
                    // the placeholder above, it always has at least one character in this branch.
                    if (builderLength > start && start >= 0) {
                        SpannableBuilder.setSpans(output, spans, start, builderLength);
                    }
                }

                break;
            }

            case 13: {
                ListItem item = (ListItem) t;

                final int length = visitor.length();

                visitor.visitChildren(item);

                Block node = item.getParent();

                boolean ordered = false;

                // Only a parent of class OrderedList makes the item ordered. Any other parent, null
                // included, gives a bullet item.
                if (node instanceof OrderedList) {
                    ordered = true;
                }

                final io.noties.markwon.RenderProps props = visitor.renderProps();

                if (ordered) {

                    final OrderedList orderedList = (OrderedList) node;
                    final int number = orderedList.getStartNumber();

                    // The item type, and then either the number or the bullet level, are written
                    // before setSpansForNodeOptional, matching the props each type reads in
                    // RenderProps.
                    RenderProps.listItemType.set(props, io.noties.markwon.core.CoreProps.ListItemType.ORDERED);
                    RenderProps.orderedListItemNumber.set(props, number);

                    // The list's counter is advanced per item, so start number 3 numbers items 3,
                    // 4, 5. The node itself is changed, so rendering the same tree again continues
                    // from the last number.
                    orderedList.setStartNumber(orderedList.getStartNumber() + 1);

                } else {

                    RenderProps.listItemType.set(props, io.noties.markwon.core.CoreProps.ListItemType.BULLET);

                    // nesting level: count the list items among the ancestors
                    int depth = 0;
                    // Counts only ListItem ancestors, so a top-level bullet item gets 0 and an
                    // item in a list nested inside another item gets 1.
                    Node parent = item.getParent();
                    while (parent != null) {
                        if (parent instanceof ListItem) {
                            depth++;
                        }
                        parent = parent.getParent();
                    }
                    RenderProps.bulletListItemLevel.set(props, depth);
                }

                visitor.setSpansForNodeOptional(item, length);

                // A newline is ensured only between sibling items, so the last item leaves the
                // line open for whatever closes the list.
                if (item.getNext() != null) {
                    visitor.ensureNewLine();
                }

                break;
            }

            default: {

                // Any other node type is rendered like a block: ensureNewLine(), children,
                // setSpansForNodeOptional(), then blockEnd().
                visitor.ensureNewLine();

                final int length = visitor.length();
                visitor.visitChildren(t);
                visitor.setSpansForNodeOptional(t, length);
                visitor.blockEnd(t);
                break;
            }
    } }
}
