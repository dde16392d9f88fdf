package z3;

/**
 * Stands in for one of commonmark's two emphasis nodes (org.commonmark.node.Emphasis,
 * StrongEmphasis) under its obfuscated name; u_2 is the other. The visitors treat both alike.
 */
public class e_2 extends q_2 {
}
