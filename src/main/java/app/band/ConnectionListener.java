package app.band;

import app.management.BtDeviceInfo;

import com.quadalor.BandManager.ConnectionState;

import java.util.List;

/**
 * BluetoothHelper 的回调，由 BandDeviceManager 实现：错误、连接状态、扫描到的设备列表与扫描结束。
 */
public interface ConnectionListener {

    void logError(String message);

    void setConnectionState(ConnectionState state);

    /** 已配对与扫描到的设备，每次变化都给出完整列表。 */
    void onDevicesFound(List<BtDeviceInfo> devices);

    /** 扫描超时结束。 */
    void onScanStopped();
}
