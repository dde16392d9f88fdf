/*
 * Observer that maps device and connection LiveData onto the activity's views and view model, with
 * kind choosing the branch. The branches set prompt visibility from a boolean or from a
 * BandDeviceState, react to the connection-status string, and toggle the device list's empty view.
 * The status branch links connection to the app list. On the connected string it marks only the
 * selected device as connected and republishes the app map for its model. If a package is pending,
 * it also schedules ActivityRefreshTask kind 1 to install it.
 */
package app.band.receiver;

import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quadalor.BandManager.DeviceModelSupport;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.DeviceListAdapter;
import com.quadalor.xiaomi.DeviceInfo;

import app.band.util.RpkUtils;
import band.viewmodel.BandDeviceState;
import binding.ActivityViews;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BandDeviceObserver implements Observer {
    public final int kind;
    public final BandAppNewActivity activity;
    public final ActivityViews views;

    public BandDeviceObserver(BandAppNewActivity activity, ActivityViews views, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.views = views;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                Boolean show = (Boolean)value;
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                // The prompt is shown only when the flag is true and the target device is listed.
                // A null Boolean would throw on unboxing.
                this.views.promptView.setVisibility(show && this.activity.isTargetDeviceListed() ? View.VISIBLE : View.GONE);

                return;
            }
            case 1: {
                BandDeviceState state = (BandDeviceState)value;
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                if (state != null) {
                    // A null state is ignored. While the target is not listed, the prompt's
                    // visibility is left as it was.
                    if (this.activity.isTargetDeviceListed()) {
                        this.views.promptView.setVisibility(state.promptVisible ? View.VISIBLE : View.GONE);
                    }
                }

                return;
            }
            case 2: {
                String status = (String)value;
                DeviceListAdapter adapter = this.activity.appListAdapter;
                // The adapter takes the new status first, and only the selected row is redrawn. A
                // position of -1, or one beyond the current list, skips the redraw.
                int position = adapter.selectedPosition;
                adapter.connectionState = status;
                if (position >= 0 && position < adapter.devices.size()) {
                    adapter.notifyItemChanged(position);
                }

                // These literal strings must match the values passed to setConnectionStatus in
                // AppListObserver. Any other text is treated as in progress.
                if (status.equals("已连接")) {
                    this.activity.viewModel.loading.setValue(false);
                    this.views.disconnectedView.setVisibility(View.GONE);
                    this.views.promptView.setVisibility(View.GONE);
                    DeviceInfo selected = this.activity.viewModel.selectedDevice.getValue();
                    if (selected != null) {
                        List devices;
                        if ((devices = (List)this.activity.viewModel.deviceList.getValue()) != null && !devices.isEmpty()) {
                            Iterator iterator = devices.iterator();

                            while(iterator.hasNext()) {
                                DeviceInfo device = (DeviceInfo)iterator.next();
                                // This is an identity comparison, so exactly the selected instance
                                // ends up connected and every other entry is cleared.
                                device.setIsConnected(device == selected);
                            }
                        }

                        selected.setIsConnected(true);
                        Map appMap = RpkUtils.groupVersionsByPackage(RpkUtils.listRpkInfos(this.activity), DeviceModelSupport.toModelKey(selected.getModel()));
                        this.activity.viewModel.apps.setValue(appMap);
                    }

                    if (this.activity.targetPkg != null) {
                        // The install runs 500 ms later on mainHandler. The task clears targetPkg,
                        // so another connected status does not queue it again.
                        this.activity.mainHandler.postDelayed(new ActivityRefreshTask(this.activity, 1), 500L);
                    }
                } else if (status.equals("未连接")) {
                    this.activity.viewModel.loading.setValue(false);
                    // The disconnected view appears only when the target device is listed.
                    this.views.disconnectedView.setVisibility(this.activity.isTargetDeviceListed() ? View.VISIBLE : View.GONE);
                    if (this.activity.viewModel.selectedDevice.getValue() != null) {
                        this.activity.viewModel.selectedDevice.getValue().setIsConnected(false);
                    }
                } else {
                    this.activity.viewModel.loading.setValue(true);
                }

                return;
            }
            default: {
                List deviceItems = (List)value;
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                // A null list would throw here. An empty list swaps the device list for emptyView.
                if (!deviceItems.isEmpty()) {
                    this.activity.deviceList.setVisibility(View.VISIBLE);
                    this.views.emptyView.setVisibility(View.GONE);
                } else {
                    this.activity.deviceList.setVisibility(View.GONE);
                    this.views.emptyView.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
