package E2;

import java.util.Map;

/**
 * Stands in for Markwon's MarkwonSpansFactoryImpl (io.noties.markwon) under an obfuscated name:
 * a holds the span factory for each node class.
 */
public class h_2 {
    public final Map<Class<? extends org.commonmark.node.Node>, G2.a_2> a;

    public h_2(Map<Class<? extends org.commonmark.node.Node>, G2.a_2> a) {
        this.a = a;
    }
}
