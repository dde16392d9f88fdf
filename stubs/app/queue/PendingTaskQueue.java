package app.queue;

import app.dispatch.TaskDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for a limited dispatcher's task queue (kotlinx.coroutines internals) as
 * app.tasks.TaskRunnable uses it: the tasks waiting to run, and the dispatcher that runs the worker.
 */
public class PendingTaskQueue extends ConcurrentLinkedQueue<Runnable> {
    public TaskDispatcher dispatcher;

    // The next waiting task, or null when none is left
    public Runnable nextTask() {
        return poll();
    }
}
