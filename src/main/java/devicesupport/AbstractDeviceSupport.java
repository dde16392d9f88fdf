/*
 * Holds the target device, its BluetoothDevice and the Context as public mutable fields;
 * setContext replaces all three together and checks none of them for null.
 */
package devicesupport;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quadalor.BandManager.impl.GBDevice;

/**
 * 设备支持的基类：持有要连接的设备、对应的蓝牙设备与上下文，由 BluetoothHelper 在连接前设置。
 */
public abstract class AbstractDeviceSupport {

    public GBDevice device;
    public BluetoothDevice btDevice;
    public Context context;

    public void setContext(GBDevice device, BluetoothDevice btDevice, Context context) {
        this.device = device;
        this.btDevice = btDevice;
        this.context = context;
    }
}
