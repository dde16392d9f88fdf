package z3;

/** Stands in for commonmark's ListBlock (org.commonmark.node.ListBlock) under its obfuscated name; f tells a tight list. */
public abstract class o_2 extends a_2 {
    public boolean f;
}
