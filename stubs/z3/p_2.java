package z3;

/** Stands in for commonmark's ListItem (org.commonmark.node.ListItem) under its obfuscated name. */
public class p_2 extends a_2 {
}
