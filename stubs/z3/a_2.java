package z3;

/** Stands in for commonmark's Block (org.commonmark.node.Block) under its obfuscated name. */
public abstract class a_2 extends q_2 {
}
