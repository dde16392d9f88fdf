/*
 * Reflects quick connect view model state in the activity's views, with one observer per action.
 * Most actions take a Boolean and toggle a progress bar, a status text or an indicator drawable.
 * Action 3 turns a selected device pair into a connection attempt, and action 4 ends searching
 * once the connection state leaves SCANNING. Boolean values are unboxed directly, so a null value
 * in those cases throws NullPointerException.
 */
package app.band.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import app.management.BtDeviceInfo;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.mikun.QuickConnectActivity;

public final class QuickConnectObserver implements androidx.lifecycle.Observer<Object> {

    /**
     * Actions 0 to 6 have their own case; any other value takes the default branch for the empty
     * device list view.
     */
    public final int action;
    public final QuickConnectActivity activity;

    public QuickConnectObserver(QuickConnectActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        QuickConnectActivity qcActivity = this.activity;
        switch (this.action) {
            case 0: {
                // Progress bars use GONE rather than INVISIBLE, so hidden bars give up their
                // layout space.
                Boolean isSearching = (Boolean) value;
                qcActivity.findViewById(ViewIds.pb_bt_searching)
                        .setVisibility(isSearching ? View.VISIBLE : View.GONE);
                return;
            }
            case 1: {
                Boolean isConnecting = (Boolean) value;
                qcActivity.findViewById(ViewIds.pb_connecting_to_device)
                        .setVisibility(isConnecting ? View.VISIBLE : View.GONE);
                return;
            }
            case 2: {
                Boolean isDeviceSelected = (Boolean) value;
                ((TextView) qcActivity.findViewById(ViewIds.tv_devices_status))
                        .setText(isDeviceSelected ? "\u5df2\u9009\u62e9" : "\u672a\u9009\u62e9");
                // Green marks a selected device and red marks none, alongside the status text set
                // above.
                qcActivity.findViewById(ViewIds.indicator_devices)
                        .setBackgroundResource(isDeviceSelected
                                ? DrawableResources.status_indicator_green
                                : DrawableResources.status_indicator_red);
                return;
            }
            case 3: {
                // The pair carries a name String first and a BtDeviceInfo second. A null pair, a
                // missing or disabled adapter, or a null BtDeviceInfo stops before any connection
                // starts, and only the adapter-off case shows a message.
                Pair<?, ?> deviceData = (Pair<?, ?>) value;
                if (deviceData != null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    boolean adapterOff = adapter != null ? !adapter.isEnabled() : true;
                    if (adapterOff) {
                        qcActivity.showMessage("\u84dd\u7259\u672a\u5f00\u542f");
                    } else {
                        BtDeviceInfo btInfo = (BtDeviceInfo) deviceData.second;
                        BluetoothAdapter currentAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (currentAdapter != null && btInfo != null && currentAdapter.isEnabled()) {
                            BluetoothDevice bluetoothDevice = currentAdapter.getRemoteDevice(btInfo.address);
                            if (bluetoothDevice != null) {
                                Boolean isScanning = (Boolean) qcActivity.viewModel.scanning.getValue();
                                Boolean isConnecting = (Boolean) qcActivity.viewModel.connected.getValue();
                                // A running scan is stopped and the scanning flag cleared before
                                // connecting. With no scan running, a connection starts only when
                                // the connected value is non-null and false, so a null or true
                                // value leaves the selection unused. For example, scanning null
                                // with connected false connects, while both null does nothing.
                                if (isScanning != null && isScanning) {
                                    qcActivity.connectViewModel.stopScan();
                                    qcActivity.viewModel.setScanning(false);
                                    qcActivity.handleConnectAction((String) deviceData.first, bluetoothDevice);
                                } else if (isConnecting != null && !isConnecting) {
                                    qcActivity.handleConnectAction((String) deviceData.first, bluetoothDevice);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 4: {
                ConnectionState state = (ConnectionState) value;
                qcActivity.getClass();
                // Any state other than SCANNING ends the search, so its progress bar hides and the
                // search button works again.
                if (state != ConnectionState.SCANNING) {
                    qcActivity.viewModel.setSearching(false);
                }
                return;
            }
            case 5: {
                Boolean hasAuthKey = (Boolean) value;
                // A true value hides the missing key notice and turns the indicator green; false
                // shows the notice and turns the indicator red.
                qcActivity.findViewById(ViewIds.tv_no_auth_key)
                        .setVisibility(hasAuthKey ? View.GONE : View.VISIBLE);
                ((TextView) qcActivity.findViewById(ViewIds.tv_auth_key_status))
                        .setText(hasAuthKey ? "\u5df2\u83b7\u53d6" : "\u672a\u83b7\u53d6");
                qcActivity.findViewById(ViewIds.indicator_auth_key)
                        .setBackgroundResource(hasAuthKey
                                ? DrawableResources.status_indicator_green
                                : DrawableResources.status_indicator_red);
                return;
            }
            case 6: {
                Boolean isObtaining = (Boolean) value;
                qcActivity.findViewById(ViewIds.pb_obtaining_auth_key)
                        .setVisibility(isObtaining ? View.VISIBLE : View.GONE);
                return;
            }
            default: {
                // True hides tv_no_devices and false shows it.
                Boolean noDevices = (Boolean) value;
                qcActivity.findViewById(ViewIds.tv_no_devices)
                        .setVisibility(noDevices ? View.GONE : View.VISIBLE);
                return;
            }
        }
    }
}
