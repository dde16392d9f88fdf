package z3;

/** Stands in for commonmark's SoftLineBreak (org.commonmark.node.SoftLineBreak) under its obfuscated name. */
public class t_2 extends q_2 {
}
