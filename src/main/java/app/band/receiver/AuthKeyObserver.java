/*
 * Forwards each LiveData value to the RecyclerView's adapter and mirrors it into flags on the
 * activity's view model. The casts depend on kind: a state String with a DeviceListAdapter, a key
 * List with an AuthKeyAdapter, or a device List with a DeviceListAdapter. A null value throws
 * NullPointerException in every kind, while a missing adapter only skips the adapter step.
 */
package app.band.receiver;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.management.AppManagementViewModel;
import app.management.AuthKeyAdapter;
import app.management.DeviceListAdapter;
import com.quadalor.mikun.QuickConnectActivity;

import java.util.ArrayList;
import java.util.List;

// Observes the activity's data: connection state (kind 0), auth keys (kind 1) or devices (any other kind).
public final class AuthKeyObserver implements Observer {
    public final QuickConnectActivity activity;
    public final RecyclerView list;
    public final int kind;

    public AuthKeyObserver(QuickConnectActivity activity, RecyclerView list, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onChanged(Object object) {
        final QuickConnectActivity activity = this.activity;
        final RecyclerView list = this.list;
        switch (this.kind) {
            case 0: {
                String state = (String) object;
                RecyclerView.Adapter adapter = (DeviceListAdapter) list.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Both listed state strings set connected to false; any other state string sets it
                // to true.
                if (state.equals("已连接")) {
                    activity.viewModel.setConnected(false);
                } else if (state.equals("未连接")) {
                    activity.viewModel.setConnected(false);
                } else {
                    activity.viewModel.setConnected(true);
                }
                return;
            }
            case 1: {
                List keys = (List) object;
                AuthKeyAdapter adapter = (AuthKeyAdapter) list.getAdapter();
                if (adapter != null) {
                    adapter.setAuthKeys(keys);
                }
                AppManagementViewModel vm = activity.viewModel;
                boolean hasKeys = !keys.isEmpty();
                // authKeySelected is true exactly when at least one key was delivered; an empty
                // list sets it false.
                vm.authKeySelected.setValue(hasKeys);
                return;
            }
            default: {
                List devices = (List) object;
                DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
                if (adapter != null) {
                    // The adapter's own list is cleared and refilled in place rather than
                    // replaced, then redrawn in full.
                    ArrayList adapterDevices = adapter.devices;
                    adapterDevices.clear();
                    adapterDevices.addAll(devices);
                    adapter.notifyDataSetChanged();
                }
                // FormatPredicate kind 0 reads BtDeviceInfo.fromScan, so scanning is on when any
                // device came from a scan; e.g. one paired and one scanned device gives true, and
                // an empty list gives false.
                boolean isScanning = devices.stream().anyMatch(new FormatPredicate(0));
                activity.viewModel.setScanning(isScanning);
                AppManagementViewModel vm = activity.viewModel;
                boolean hasDevices = !devices.isEmpty();
                vm.authKeyValid.setValue(hasDevices);
                return;
            }
        }
    }
}
