/*
 * Button handler for the band screen: mode 0 starts a fresh BLE scan whose results fill the device
 * list, any other mode opens the system document picker to choose a file.
 */
package app.band;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.quadalor.BandManager.BandManagerActivity;

/**
 * Click → Helper（扫描设备）/ 选择文件。
 *
 */
public final class BandManagerClickListener implements View.OnClickListener {


    public final int mode;

    public final BandManagerActivity activity;

    public BandManagerClickListener(BandManagerActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        final BandManagerActivity activity = this.activity;

        switch (mode) {
            case 0:
                BluetoothHelper helper = activity.bluetoothHelper;
                BluetoothAdapter adapter = helper.bluetoothAdapter;
                // Without an adapter or with Bluetooth off the click does nothing.
                if (adapter != null && adapter.isEnabled()) {
                    // Both lists are emptied so the duplicate check in the scan callback starts
                    // fresh and the list shows only this scan's devices.
                    helper.foundDevices.clear();
                    activity.adapter.clear();
                    // A scan still running from an earlier click is stopped before its callback
                    // is replaced.
                    helper.stopScan();
                    // Mode 1 callback adds each new device to foundDevices and to the activity's
                    // list.
                    helper.scanCallback = new ScanResultCallback(helper, 1);
                    // Kept on the helper so stopScan can end this scan.
                    helper.scanner = adapter.getBluetoothLeScanner();
                    helper.scanning = true;
                    helper.scanner.startScan(helper.scanCallback);
                }
                break;
            default:
                // The picked file comes back to the activity's onActivityResult under this request
                // code.
                int FILE_REQUEST_CODE = 1024;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, FILE_REQUEST_CODE);
                break;
        }
    }


}
