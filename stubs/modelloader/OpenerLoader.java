package modelloader;

/**
 * Stands in for one of Glide's model loaders that read through an opener or converter (the file,
 * data-URL or byte-array loader); {@code kind} picks which one.
 */
public class OpenerLoader implements ModelLoader {
    public final LoaderOpener opener;
    public final int kind;

    public OpenerLoader(LoaderOpener opener, int kind) {
        this.opener = opener;
        this.kind = kind;
    }
}
