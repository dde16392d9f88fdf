package app.preload;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for Glide's HardwareConfigState as app.tasks.TaskRunnable uses it (its switch is not
 * public there): one shared instance whose switch is turned on once the first frame is drawn.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public static PreloadManager getInstance() {
        return INSTANCE;
    }
}
