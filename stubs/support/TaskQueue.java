package support;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stands in for a serial executor (androidx internals) as ActionRunnable kind 11 uses it: after
 * each task, scheduleNext hands the next waiting task to the executor.
 */
public class TaskQueue {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor executor;
    public Runnable active;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
