package app.executor;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

/**
 * Stands in for Glide's executor thread settings as app.tasks.TaskRunnable uses them: whether
 * network access is forbidden on the thread, and Glide's strategy for uncaught throwables.
 */
public class ThrowingTaskRunner {
    public boolean preventNetwork;
    public GlideExecutor.UncaughtThrowableStrategy throwableStrategy;
}
