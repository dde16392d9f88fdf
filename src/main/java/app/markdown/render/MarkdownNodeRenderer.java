package app.markdown.render;

import E2.i_2;

import z3.g;
import z3.h;
import z3.k_2;
import z3.l_2;
import z3.m_2;
import z3.o_2;
import z3.p_2;
import z3.q_2;
import z3.r_2;
import z3.s_2;
import z3.t_2;
import z3.u_2;
import z3.w_2;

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
    public final void a(A3.a_2 visitor, q_2 t) { switch (mode) {

            case 0: {
                w_2 text = (w_2) t;
                visitor.g();
                final int length = visitor.n();
                ((i_2) visitor.c).a('\u00A0');
                visitor.w(text, length);
                visitor.c(text);
                break;
            }

            case 1: {
                h heading = (h) t;

                visitor.g();

                final int length = visitor.n();

                visitor.z(heading);

                // This is set after the children are visited and before w(heading, length), so the
                // level is in props when w runs.
                RenderProps.headingLevel.b((E2.e_2) visitor.b, heading.f);

                // and then after content (of heading)
                visitor.w(heading, length);

                visitor.c(heading);

                break;
            }

            case 2: {
                t_2 softLineBreak = (t_2) t;
                ((i_2) visitor.c).a(' ');
                break;
            }

            case 3: {
                g lineBreak = (g) t;
                visitor.g();
                break;
            }

            case 4: {
                s_2 paragraph = (s_2) t;

                // a paragraph inside a tight list gets no surrounding new lines
                boolean inTightList = false;

                // Tightness comes from the grandparent: f is read only when the parent's own
                // parent is an o_2. Any other ancestry counts as not tight.
                z3.a_2 node = (z3.a_2) paragraph.a;
                if (node != null
                        && node.a instanceof o_2) {
                    final o_2 list = (o_2) node.a;
                    inTightList = list.f;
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
                m_2 link = (m_2) t;

                final int length = visitor.n();

                visitor.z(link);

                RenderProps.linkDestination.b((E2.e_2) visitor.b, link.f);

                visitor.w(link, length);

                break;
            }

            case 6: {
                u_2 inlineNode = (u_2) t;
                final int length = visitor.n();
                visitor.z(inlineNode);
                visitor.w(inlineNode, length);
                break;
            }

            case 7: {
                z3.e_2 inlineNode = (z3.e_2) t;
                final int length = visitor.n();
                visitor.z(inlineNode);
                visitor.w(inlineNode, length);
                break;
            }

            case 8: {
                z3.b_2 block = (z3.b_2) t;

                visitor.g();
                final int length = visitor.n();
                visitor.z(block);
                visitor.w(block, length);
                visitor.c(block);

                break;
            }

            case 9: {
                z3.d_2 textLiteral = (z3.d_2) t;
                final int length = visitor.n();

                final i_2 output = (i_2) visitor.c;

                output.append('\u00A0')
                        .append(textLiteral.f);
                output.a('\u00A0');

                visitor.w(textLiteral, length);

                break;
            }

            case 10: {
                z3.f_2 item = (z3.f_2) t;
                // item.i is passed as language and item.j as value. Case 11 passes a null
                // language.
                ListItemHelper.renderItem(visitor,
                    item.i,
                    item.j,
                    item
                );
                break;
            }

            case 11: {
                l_2 item = (l_2) t;
                ListItemHelper.renderItem(visitor,
                    null,
                    item.f,
                    item
                );
                break;
            }

            case 12: {
                k_2 image = (k_2) t;

                final E2.b_2 config = (E2.b_2) visitor.a;
                final G2.a_2 imageAdapter = (G2.a_2) config.e.a.get(k_2.class);

                // Without an adapter for k_2, the children are still visited but no span is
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

                    final boolean isLink = image.a instanceof m_2;

                    // Throws NullPointerException when config.d is null.
                    config.d.getClass();
                    final E2.e_2 props = (E2.e_2) visitor.b;
                    I2.a_2.a.b(props, image.f);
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
                p_2 item = (p_2) t;

                final int length = visitor.n();

                visitor.z(item);

                z3.a_2 node = (z3.a_2) item.a;

                boolean ordered = false;

                // Only a parent of class r_2 makes the item ordered. Any other parent, null
                // included, gives a bullet item.
                if (node instanceof r_2) {
                    ordered = true;
                }

                final E2.e_2 props = (E2.e_2) visitor.b;

                if (ordered) {

                    final r_2 orderedList = (r_2) node;
                    final int number = orderedList.g;

                    RenderProps.listItemType.b(props, io.noties.markwon.core.CoreProps.ListItemType.ORDERED);
                    RenderProps.orderedListItemNumber.b(props, number);

                    // The list's counter is advanced per item, so g = 3 numbers items 3, 4, 5. The
                    // node itself is changed, so rendering the same tree again continues from the
                    // last number.
                    orderedList.g++;

                } else {

                    RenderProps.listItemType.b(props, io.noties.markwon.core.CoreProps.ListItemType.BULLET);

                    // nesting level: count the list items among the ancestors
                    int depth = 0;
                    // The walk starts above the item, so the item itself is not counted. A
                    // top-level item gets depth 0, and an item nested in one other item gets depth
                    // 1.
                    q_2 parent = (z3.a_2) item.a;
                    while (parent != null) {
                        if (parent instanceof p_2) {
                            depth++;
                        }
                        parent = parent.c();
                    }
                    RenderProps.bulletListItemLevel.b(props, depth);
                }

                visitor.w(item, length);

                if (item.e != null) {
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
