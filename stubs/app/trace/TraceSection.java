package app.trace;

import com.bumptech.glide.util.Util;

/**
 * Stands in for Glide's main-thread check under the name app.tasks.TaskRunnable uses; Glide's
 * Util.assertMainThread does the work.
 */
public final class TraceSection {
    public static void check() {
        Util.assertMainThread();
    }
}
