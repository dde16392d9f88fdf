package z3;

/** Stands in for commonmark's HardLineBreak (org.commonmark.node.HardLineBreak) under its obfuscated name. */
public class g extends q_2 {
}
