package app.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final MainThreadExecutor mainExecutor;
    public final ThreadPoolExecutor threadPool;

    public ExecutorHolder() {
        ThreadConfig threadConfig = ThreadConfig.INSTANCE;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
        int i = ThreadConfig.CORE_POOL_SIZE;
        int i2 = ThreadConfig.MAX_POOL_SIZE;
        // With an unbounded queue the pool never grows beyond the core size. Extra tasks wait in
        // the queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i2, 1L, timeUnit, linkedBlockingQueue);
        // Idle threads, core threads included, end after 1 second.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.threadPool = threadPoolExecutor;
        this.mainExecutor = ThreadConfig.INSTANCE.mainExecutor;
    }
}
