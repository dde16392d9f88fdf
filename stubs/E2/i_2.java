package E2;

import io.noties.markwon.SpannableBuilder;

/** Stands in for Markwon's SpannableBuilder under its obfuscated name; hands on to it. */
public class i_2 extends SpannableBuilder {

    /** append(char). */
    public void a(char c) {
        append(c);
    }

    /** SpannableBuilder.setSpans: spans (one or an array) over start..end. */
    public static void c(i_2 builder, Object spans, int start, int end) {
        setSpans(builder, spans, start, end);
    }
}
