package z3;

/** Stands in for commonmark's ThematicBreak (org.commonmark.node.ThematicBreak) under its obfuscated name. */
public class w_2 extends a_2 {
}
