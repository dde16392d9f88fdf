package app.host;

/**
 * Stands in for a library runnable holder (androidx internals) as DispatchRunnable kind 11 uses
 * it: the task waiting to run.
 */
public class PendingRunner {
    public Runnable pendingTask;
}
