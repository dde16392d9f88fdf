package z3;

/** Stands in for commonmark's OrderedList (org.commonmark.node.OrderedList) under its obfuscated name; g is the start number. */
public class r_2 extends o_2 {
    public int g;
}
