package arraypool;

/**
 * Stands in for Glide's {@code ArrayPool} in the argument order the code uses
 * ({@code get(Class, int)}): a pool of reusable arrays.
 */
public interface ArrayPool {
    <T> T get(Class<T> arrayClass, int size);

    <T> void put(T array);
}
