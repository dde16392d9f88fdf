/*
 * Turns a tap on a device row into a request in the view model: it posts a Pair of action text and
 * device to deviceOperation and logs it.
 */
package app.management;

import android.util.Log;
import android.util.Pair;
import android.view.View;

public final class DeviceActionListener implements View.OnClickListener {
    public final DeviceListAdapter adapter;
    public final boolean connected;
    public final BtDeviceInfo device;

    public DeviceActionListener(DeviceListAdapter deviceListAdapter, boolean connected, BtDeviceInfo btDeviceInfo) {
        this.adapter = deviceListAdapter;
        this.connected = connected;
        this.device = btDeviceInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String action;
        DeviceListAdapter deviceListAdapter = this.adapter;
        boolean isConnected = this.connected;
        BtDeviceInfo btDeviceInfo = this.device;
        // These getClass calls throw NullPointerException if the adapter or its viewModel is null.
        deviceListAdapter.getClass();
        // connected is fixed when the listener is built: false asks to CONNECT and true to
        // DISCONNECT.
        if (!isConnected) {
            action = "CONNECT";
        } else {
            action = "DISCONNECT";
        }
        AppManagementViewModel appManagementViewModel = deviceListAdapter.viewModel;
        appManagementViewModel.getClass();
        Log.d("AppManagement", "requestDeviceOperation: " + action + " " + btDeviceInfo.name);
        appManagementViewModel.deviceOperation.setValue(new Pair(action, btDeviceInfo));
        Log.d("BtDevicesAdapter", "Device action: " + action + " for " + btDeviceInfo.name);
    }
}
