/*
 * Connects to the device the user tapped in the scan list. The tapped row's address is looked up
 * among the devices found by the scan, and on a match a new GATT connection replaces the helper's
 * current one.
 */
package app.band;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.quadalor.BandManager.BandManagerActivity;

import java.util.Iterator;

/**
 * Click → Helper（连接特定设备）。
 *
 */
public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    public final BandManagerActivity activity;

    public DeviceItemClickListener(BandManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {

        BandManagerActivity activity = this.activity;

        // Adapter items are "name\naddress"; the address is matched against the scanned devices.
        String item = (String) activity.adapter.getItem(position);
        // Takes the text after the last newline; for "Band\nX" this gives "X", and a row without a
        // newline gives the whole string.
        String address = item.substring(item.lastIndexOf('\n') + 1);
        BluetoothDevice bluetoothDevice = null;
        // First scanned device with that address wins; with no match nothing is connected.
        Iterator<BluetoothDevice> it = activity.bluetoothHelper.foundDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice device = it.next();
            if (device.getAddress().equals(address)) {
                bluetoothDevice = device;
                break;
            }
        }
        if (bluetoothDevice != null) {
            BluetoothHelper helper = activity.bluetoothHelper;
            GattCallback gattCallback = new GattCallback(helper, 0);
            // A gatt from an earlier tap is closed before it is replaced.
            if (helper.gatt != null) {
                helper.gatt.close();
            }
            // autoConnect false asks for a direct connection attempt rather than waiting for the
            // device to appear.
            helper.gatt = bluetoothDevice.connectGatt(helper.context, false, gattCallback);
        }
    }

}
