/*
 * Computes thread-pool sizes once from the processor count, and owns the main-thread executor that
 * ExecutorHolder reuses.
 */
package app.tasks;

public final class ThreadConfig {
    public static final ThreadConfig INSTANCE = new ThreadConfig();
    public final MainThreadExecutor mainExecutor = new MainThreadExecutor();
    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;

    // Pool sizes derived from the number of available processors
    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9; with 1 processor, they
        // are 2 and 3.
        CORE_POOL_SIZE = availableProcessors + 1;
        MAX_POOL_SIZE = (availableProcessors * 2) + 1;
    }
}
