package factories;

import com.bumptech.glide.util.pool.FactoryPools;

/**
 * Stands in for Glide's {@code FactoryPools.Factory} under an invented name: makes a new pooled
 * object when the pool is empty.
 */
public interface ObjectFactory extends FactoryPools.Factory<Object> {
}
