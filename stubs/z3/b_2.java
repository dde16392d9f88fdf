package z3;

/** Stands in for commonmark's BlockQuote (org.commonmark.node.BlockQuote) under its obfuscated name. */
public class b_2 extends a_2 {
}
