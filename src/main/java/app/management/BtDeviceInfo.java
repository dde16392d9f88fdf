package app.management;

public final class BtDeviceInfo {
    public final boolean active;
    public final String address;
    public final boolean fromScan;
    public final String name;

    /**
     * Built from this constructor, a device always has fromScan false and takes active from the
     * caller.
     */
    public BtDeviceInfo(String name, String address, boolean active) {
        this.name = name;
        this.address = address;
        this.fromScan = false;
        this.active = active;
    }

    /**
     * Built from this constructor, a device is active and not from a scan.
     */
    public BtDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
        this.fromScan = false;
        this.active = true;
    }

    // The int argument only selects this overload, which marks the device as found by a scan.
    public BtDeviceInfo(String name, int marker, String address) {
        this.name = name;
        this.address = address;
        this.fromScan = true;
        this.active = true;
    }
}
