package app.band;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * BLE 调试界面点选设备后的 GATT 回调：连上后发现服务并记录，断开后关闭 GATT。
 */
public final class GattCallback extends BluetoothGattCallback {

    /**
     * 0 是设备列表的点选连接。
     */
    public final int mode;

    public final BluetoothHelper helper;

    public GattCallback(BluetoothHelper helper, int type) {
        this.mode = type;
        this.helper = helper;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (mode) {
            default:
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.d("BLE_Demo", "GATT connected: " + gatt.getDevice().getAddress());
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d("BLE_Demo", "GATT disconnected, status " + status);
                    gatt.close();
                    if (helper.gatt == gatt) {
                        helper.gatt = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (mode) {
            default:
                for (BluetoothGattService service : gatt.getServices()) {
                    Log.d("BLE_Demo", "Service: " + service.getUuid());
                }
                break;
        }
    }
}
