package G2;

/** Stands in for Markwon's SpanFactory (io.noties.markwon.SpanFactory) under its obfuscated name. */
public interface a_2 {
    /** getSpans: one span, an array of spans, or null. */
    Object a(E2.b_2 configuration, E2.e_2 props);
}
