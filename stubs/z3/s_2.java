package z3;

/** Stands in for commonmark's Paragraph (org.commonmark.node.Paragraph) under its obfuscated name. */
public class s_2 extends a_2 {
}
