package enginejobs;

import androidx.core.util.Pools;

/**
 * Stands in for Glide's {@code Engine.DecodeJobFactory} (package-private in the library): what a
 * new decode job is built from.
 */
public class DecodeJobFactory {
    public Object diskCacheProvider;
    public Pools.Pool<?> pool;
}
