/*
 * Holds one process-wide thread pool and the main-thread executor, both built once for the static
 * INSTANCE. The pool sizes come from ThreadConfig, and idle threads end after one second, core
 * threads included.
 */
package app.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final MainThreadExecutor mainExecutor;
    public final ThreadPoolExecutor threadPool;

    public ExecutorHolder() {
        LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
        // Because the LinkedBlockingQueue is unbounded, ThreadPoolExecutor queues extra tasks
        // instead of adding threads, so the pool stays at its core size.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(ThreadConfig.CORE_POOL_SIZE, ThreadConfig.MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, linkedBlockingQueue);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.threadPool = threadPoolExecutor;
        // This reuses ThreadConfig's executor, so both holders post to the same main-thread
        // Handler.
        this.mainExecutor = ThreadConfig.INSTANCE.mainExecutor;
    }
}
