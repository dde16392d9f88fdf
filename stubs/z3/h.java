package z3;

/** Stands in for commonmark's Heading (org.commonmark.node.Heading) under its obfuscated name; f is the level. */
public class h extends a_2 {
    public int f;
}
