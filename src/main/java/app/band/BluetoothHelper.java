package app.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.management.BtDeviceInfo;

import com.quadalor.BandManager.deviceevents.GBDeviceEventAppMessage;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.BandManager.service.devices.XiaomiSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import handlers.DeviceSupportBase;

/**
 * 蓝牙助手：按 MAC 连接手环（连接与协议在 XiaomiSupport），BLE 扫描与已配对设备，
 * 以及把 rpk 安装到已连接的手环。
 */
public final class BluetoothHelper {

    public final Context context;

    /** BandDeviceManager，或 BLE 调试界面的 null。 */
    public final ConnectionListener listener;

    public final BluetoothAdapter bluetoothAdapter;

    /** 只用于扫描超时（DispatchRunnable 21）。 */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** 扫描到的蓝牙设备（BLE 调试界面用）。 */
    public final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();

    /** 已配对与扫描到的设备，交给 listener 作扫描结果。 */
    public final ArrayList<BtDeviceInfo> devices = new ArrayList<>();

    public ScanCallback scanCallback = new ScanResultCallback(this, 0);

    public BluetoothLeScanner scanner;

    public boolean scanning;

    /** BLE 调试界面，扫描回调用它更新列表。 */
    public ActivityRef activityRef;

    /** 正在连接或已连接的设备，与 deviceSupport 一同设置。 */
    public GBDevice device;

    public DeviceSupportBase deviceSupport;

    public BluetoothGatt gatt;

    public BluetoothHelper(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    /** 已连接（含认证中与已初始化）的设备，否则为 null。 */
    public GBDevice getActiveDevice() {
        GBDevice current = device;
        return current != null && current.isConnected() ? current : null;
    }

    /** 连接 macAddress 的设备，先断开另一台设备仍在进行的连接；状态经 device_changed 广播。 */
    public void connect(String macAddress) {
        if (bluetoothAdapter == null) {
            if (listener != null) {
                listener.logError("设备不支持蓝牙");
            }
            return;
        }
        if (device != null && device.state != GBDevice.State.NOT_CONNECTED) {
            // The same target keeps its attempt or link; another one is torn down first.
            if (macAddress.equals(device.address)) {
                return;
            }
            deviceSupport.dispose();
        }
        BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        String name = null;
        try {
            name = btDevice.getName();
        } catch (SecurityException e) {
            Log.w("BtConnectionManager", "BLUETOOTH_CONNECT permission not granted for getName", e);
        }
        device = new GBDevice(macAddress, name, DeviceType.fromName(name));
        XiaomiSupport support = new XiaomiSupport();
        support.setContext(device, btDevice, context);
        deviceSupport = support.ensureConnection();
        deviceSupport.connect();
    }

    /** 读出 uri 的 rpk 并传给已初始化的手环；进度与结果经 device_app_changed 广播。 */
    public void installApp(Uri uri) {
        if (device == null || !device.isInitialized()) {
            new GBDeviceEventAppMessage(GBDeviceEventAppMessage.Status.TRANSFER_FAILED, "设备未连接，无法安装应用").send(context);
            return;
        }
        byte[] rpk;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            rpk = out.toByteArray();
        } catch (IOException | SecurityException e) {
            Log.e("BtConnectionManager", "read rpk failed", e);
            new GBDeviceEventAppMessage(GBDeviceEventAppMessage.Status.TRANSFER_FAILED, "读取安装包失败").send(context);
            return;
        }
        if (rpk.length == 0) {
            new GBDeviceEventAppMessage(GBDeviceEventAppMessage.Status.TRANSFER_FAILED, "安装包为空").send(context);
            return;
        }
        deviceSupport.commandHandler.support.deviceInfoHandler.installRpk(rpk);
    }

    /** 扫描回调（ScanResultCallback 0）：有名称的新设备加入列表。 */
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        if (name == null || name.isEmpty()) {
            return;
        }
        if (!foundDevices.contains(bluetoothDevice)) {
            foundDevices.add(bluetoothDevice);
        }
        String address = bluetoothDevice.getAddress();
        for (BtDeviceInfo info : devices) {
            if (address.equals(info.address)) {
                return;
            }
        }
        devices.add(new BtDeviceInfo(name, 0, address));
        if (listener != null) {
            listener.onDevicesFound(new ArrayList<>(devices));
        }
    }

    /** 已配对的设备加入列表；没有 BLUETOOTH_CONNECT 权限时抛 SecurityException。 */
    public void loadPairedDevices() {
        if (bluetoothAdapter == null) {
            return;
        }
        for (BluetoothDevice bonded : bluetoothAdapter.getBondedDevices()) {
            String name = bonded.getName();
            if (name != null && !name.isEmpty()) {
                devices.add(new BtDeviceInfo(name, bonded.getAddress()));
            }
        }
        if (listener != null) {
            listener.onDevicesFound(new ArrayList<>(devices));
        }
    }

    /** 停止扫描并取消尚未到时的扫描超时。 */
    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                Log.w("BtConnectionManager", "BLUETOOTH_SCAN permission not granted for stopScan", e);
            }
        }
        scanning = false;
    }

    /** 扫描超时（10 秒，DispatchRunnable 21）：仍在扫描时停止，并告知 listener。 */
    public void runPending() {
        if (scanning) {
            stopScan();
            if (listener != null) {
                listener.onScanStopped();
            }
        }
    }
}
