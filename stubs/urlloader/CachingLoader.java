package urlloader;

import modelloader.ModelLoader;

/**
 * Stands in for Glide's {@code HttpGlideUrlLoader}: a URL loader built over a model cache.
 */
public class CachingLoader implements ModelLoader {
    public final Object modelCache;

    public CachingLoader(Object modelCache) {
        this.modelCache = modelCache;
    }
}
