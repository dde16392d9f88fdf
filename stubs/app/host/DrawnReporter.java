package app.host;

/**
 * Stands in for the report step of androidx.activity's FullyDrawnReporter (not public there) as
 * DispatchRunnable kind 12 uses it: the fully-drawn callback runs once.
 */
public class DrawnReporter {
    public Runnable onFullyDrawn;
    public boolean reported;

    public static void report(DrawnReporter reporter) {
        if (!reporter.reported) {
            reporter.reported = true;
            if (reporter.onFullyDrawn != null) {
                reporter.onFullyDrawn.run();
            }
        }
    }
}
