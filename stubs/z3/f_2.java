package z3;

/**
 * Stands in for commonmark's FencedCodeBlock (org.commonmark.node.FencedCodeBlock) under its
 * obfuscated name; i is the info string, j the literal.
 */
public class f_2 extends a_2 {
    public String i;

    public String j;
}
