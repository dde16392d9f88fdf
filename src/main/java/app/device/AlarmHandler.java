package app.device;

/**
 * Handler of the band's alarm commands; DispatchRunnable kind 23 clears its timeout task.
 */
public class AlarmHandler {
    public final DeviceSupport deviceSupport;

    public AlarmHandler(DeviceSupport deviceSupport) {
        this.deviceSupport = deviceSupport;
    }
}
