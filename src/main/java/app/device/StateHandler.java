package app.device;

/**
 * Handler of the band's state commands; DispatchRunnable kind 24 ends its timeout.
 */
public class StateHandler {
    public final DeviceSupport deviceSupport;

    public StateHandler(DeviceSupport deviceSupport) {
        this.deviceSupport = deviceSupport;
    }
}
