package modelloader;

/**
 * Stands in for Glide's {@code ModelLoader}: the loader that a model-loader factory builds.
 */
public interface ModelLoader {
}
