package app.device;

import android.content.Context;

import com.quadalor.BandManager.impl.GBDevice;

/**
 * The device-support state the band's state and alarm handlers work on: the device, its context,
 * the pending timeout task and the progress shown while a command runs.
 */
public class DeviceSupport {
    public final TimeoutHolder timeoutHolder = new TimeoutHolder();
    public final Progress progress = new Progress();
    public GBDevice device;
    public Context context;

    public Progress getProgress() {
        return progress;
    }

    /** Holds the timeout task posted for the running command. */
    public static class TimeoutHolder {
        public Runnable task;
    }

    /** The progress of the running command: whether it runs, and how far. */
    public static class Progress {
        public boolean running;
        public int value;
        public int max;

        public void update(boolean running, int value, int max) {
            this.running = running;
            this.value = value;
            this.max = max;
        }
    }
}
