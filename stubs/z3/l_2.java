package z3;

/** Stands in for commonmark's IndentedCodeBlock (org.commonmark.node.IndentedCodeBlock) under its obfuscated name; f is the literal. */
public class l_2 extends a_2 {
    public String f;
}
