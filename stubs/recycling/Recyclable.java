package recycling;

/**
 * Stands in for the element type of androidx.core's Pools, under the name ObjectPool.release
 * takes; it has no members.
 */
public interface Recyclable {
}
