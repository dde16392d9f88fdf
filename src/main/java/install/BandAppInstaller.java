/*
 * Lazily creates one shared installer over the BandDeviceManager singleton and reuses that
 * manager's connection as the install helper. The name, MAC and model getters first ask the helper
 * for its active device. When no band is linked, they fall back to the values the manager cached
 * from the last connection. The target-MAC and key getters read only that cache. Uninstall goes
 * straight to the manager.
 */
package install;

import android.content.Context;

import app.band.BandDeviceManager;
import app.band.BluetoothHelper;

import com.quadalor.BandManager.impl.GBDevice;

/**
 * 新版手环应用管理页的安装器：经 BandDeviceManager 安装、卸载快应用，并给出当前或最近连接的设备信息。
 */
public final class BandAppInstaller {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static BandAppInstaller instance;

    public final BandDeviceManager manager;

    /** 安装用的连接：installApp(uri) 把 rpk 传给已连接的手环。 */
    public final BluetoothHelper installHelper;

    private BandAppInstaller(BandDeviceManager manager) {
        this.manager = manager;
        // Taken from the manager once, so the installer and the manager share the same connection
        // object.
        this.installHelper = manager.connection;
    }

    /**
     * Synchronized so that racing first calls build a single instance. Later calls ignore their
     * context and return the instance built with the first caller's.
     */
    public static synchronized BandAppInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new BandAppInstaller(BandDeviceManager.getInstance(context));
        }
        return instance;
    }

    /** 最近初始化成功的设备的 MAC；从未连接过时为 null。 */
    public String getTargetDeviceMac() {
        return manager.getCachedMac();
    }

    /** 已连接设备的 MAC，没有时为最近连接的设备的。 */
    public String getDeviceMac() {
        GBDevice device = installHelper.getActiveDevice();
        // With a band linked this is its live address, which may differ from the cached target
        // MAC.
        return device != null ? device.address : manager.getCachedMac();
    }

    /** 已连接设备的名称，没有时为最近连接的设备的。 */
    public String getDeviceName() {
        GBDevice device = installHelper.getActiveDevice();
        return device != null ? device.name : manager.getCachedDeviceName();
    }

    /** 已连接设备的型号键，没有时为最近连接的设备的。 */
    public String getDeviceModel() {
        GBDevice device = installHelper.getActiveDevice();
        // The model key comes from the device type's descriptor while linked, and from the cache
        // otherwise.
        return device != null ? device.deviceType.getDescriptor().getModel() : manager.getCachedDeviceModel();
    }

    /** 最近连接用的授权码。 */
    public String getDetailKey() {
        return manager.getCachedAuthKey();
    }

    /** 按包名卸载（需先取得手环的应用列表）。 */
    public void uninstall(String packageName) {
        manager.uninstallApp(packageName);
    }
}
