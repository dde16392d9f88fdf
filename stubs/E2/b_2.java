package E2;

import io.noties.markwon.image.destination.ImageDestinationProcessor;
import io.noties.markwon.syntax.SyntaxHighlight;

/**
 * Stands in for Markwon's MarkwonConfiguration (io.noties.markwon) under its obfuscated name, with
 * the parts the markdown visitors read: b the syntax highlight, d the image destination processor,
 * e the span factories.
 */
public class b_2 {
    public SyntaxHighlight b;

    public ImageDestinationProcessor d;

    public h_2 e;
}
