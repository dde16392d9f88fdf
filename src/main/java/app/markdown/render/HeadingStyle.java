/*
 * Holds per-level heading size factors and public int counters, with no logic.
 */
package app.markdown.render;

public final class HeadingStyle {



    /**
     * The index is the heading level minus one, so level 3 uses 1.17.
     */
    public static final float[] HEADING_SCALES = {2.0f, 1.5f, 1.17f, 1.0f, 0.83f, 0.67f};

    public int headingLevel;

    public int linkIndex;

    public int listDepth;

    public int orderedNumber;

    public int itemNumber;

    public int lineCount;
}
