package app.dispatch;

import app.queue.PendingTaskQueue;

/**
 * Stands in for the coroutine dispatcher that a limited dispatcher's worker is handed back to
 * (kotlinx.coroutines internals), as app.tasks.TaskRunnable uses it.
 */
public interface TaskDispatcher {
    void dispatch(PendingTaskQueue queue, Runnable task);
}
