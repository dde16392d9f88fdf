package app.activityfetch;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetch of an activity file from the band: the bytes received so far; DispatchRunnable's default
 * kind finishes it when no more data arrives in time.
 */
public class ActivityFetchOperation {
    public static final Logger LOG = LoggerFactory.getLogger(ActivityFetchOperation.class);

    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
