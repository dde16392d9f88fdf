/*
 * Receives BLE scan results in one of two modes. Mode 0 hands each found device to the helper's
 * onDeviceFound; any other mode records new devices in the helper's foundDevices and adds them to
 * the activity's list on the UI thread.
 */
package app.band;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import app.band.receiver.ActionRunnable;

public final class ScanResultCallback extends ScanCallback {
    public final int mode;
    public final BluetoothHelper manager;

    public ScanResultCallback(BluetoothHelper bluetoothHelper, int type) {
        this.mode = type;
        this.manager = bluetoothHelper;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult scanResult) {
          BluetoothHelper manager = this.manager;
        switch (mode) {
            case 0:
                super.onScanResult(callbackType, scanResult);
                Log.d("BtConnectionManager", "ble device is found.");
                manager.onDeviceFound(scanResult.getDevice());
                break;
            default:
                BluetoothDevice device = scanResult.getDevice();
                // Duplicates are dropped by BluetoothDevice equality, so repeated advertisements
                // add one entry.
                if (!manager.foundDevices.contains(device)) {
                    manager.foundDevices.add(device);

                    // Without an activity reference the device is still recorded but no list row
                    // is added.
                    if (manager.activityRef != null) {
                        Activity activity = manager.activityRef.activity;
                        activity.runOnUiThread(new ActionRunnable(13,activity,device));
                    }
                }
                break;
        }
    }


}
