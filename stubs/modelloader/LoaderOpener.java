package modelloader;

/**
 * Stands in for one of Glide's data openers or converters (what a file, data-URL or byte-array
 * loader reads through); {@code kind} picks which one.
 */
public class LoaderOpener {
    public final int kind;

    public LoaderOpener(int kind) {
        this.kind = kind;
    }
}
