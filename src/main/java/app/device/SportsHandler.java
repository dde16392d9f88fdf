package app.device;

/**
 * Handler of the band's sports commands; DispatchRunnable kind 22 runs its pending step.
 */
public class SportsHandler {
    public Runnable pending;

    public void runPending() {
        Runnable task = pending;
        pending = null;
        if (task != null) {
            task.run();
        }
    }
}
