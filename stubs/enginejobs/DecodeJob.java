package enginejobs;

import androidx.core.util.Pools;

/**
 * Stands in for Glide's {@code DecodeJob} (package-private in the library): one decode of a
 * resource, built from the disk-cache provider and the pool it returns to.
 */
public class DecodeJob {
    public final Object diskCacheProvider;
    public final Pools.Pool<?> pool;

    public DecodeJob(Object diskCacheProvider, Pools.Pool<?> pool) {
        this.diskCacheProvider = diskCacheProvider;
        this.pool = pool;
    }
}
