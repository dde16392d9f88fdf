/*
 * Row click handler for the device list: it marks the tapped position as selected in the adapter,
 * then asks the adapter's connect listener to connect or disconnect that device.
 */
package app.band.receiver;

import android.view.View;

import com.quadalor.mikun.DeviceConnector;
import com.quadalor.mikun.DeviceListAdapter;
import com.quadalor.xiaomi.DeviceInfo;

public final class DeviceCheckClickListener implements View.OnClickListener {

    public final DeviceListAdapter presenter;
    public final int position;
    public final DeviceInfo device;

    public DeviceCheckClickListener(DeviceListAdapter presenter, int position, DeviceInfo device) {
        this.presenter = presenter;
        this.position = position;
        this.device = device;
    }

    @Override
    public final void onClick(View v) {
        DeviceListAdapter presenter = this.presenter;
        int position = this.position;
        presenter.setSelectedPosition(position);
        // The request is the inverse of the device's current flag: a connected device gets false,
        // meaning disconnect, and a disconnected one gets true.
        boolean isConnect = !this.device.getIsConnected();
        DeviceConnectListener connectListener = presenter.connectListener;
        // With no connect listener set, only the selection changes; a listener that isn't a
        // DeviceConnector throws ClassCastException here.
        if (connectListener != null) {
            ((DeviceConnector) connectListener).connectDevice(position, isConnect);
        }
    }
}
