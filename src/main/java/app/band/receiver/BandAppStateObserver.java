/*
 * Reacts to LiveData changes for a BandAppLegacyActivity, with stage choosing how the value is
 * read. Install-busy and uninstall-busy flags open or tear down a progress dialog. Two integer
 * streams move the determinate install bar and its percentage text. A connection state ends
 * searching, and a pair of string and device info starts a device operation. The busy handlers
 * share the activity's progressDialog, progressBar, installProgressBar and percentageView fields.
 * Their false branches null these fields, so the progress stages do nothing until the fields are
 * set again.
 */
package app.band.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;
import app.management.BtDeviceInfo;
import com.quadalor.BandManager.ConnectionState;
import com.quadalor.mikun.BandAppLegacyActivity;

public final class BandAppStateObserver implements Observer<Object>
{

    // Selects which observed value this instance handles
    public final int stage;
    public final BandAppLegacyActivity activity;

    public BandAppStateObserver(BandAppLegacyActivity activity, int stage)
    {
        this.stage = stage;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        BandAppLegacyActivity activity = BandAppStateObserver.this.activity;

        switch (stage) {
            case 0: {
                // Unboxing throws NullPointerException if the observed value is null; stage 2
                // unboxes the same way.
                boolean val = (Boolean) value;

                if (val) {
                    // Install mode shows the install bar spinning and the percentage view, hides
                    // the plain progressBar, and resets progress to 0.
                    activity.showProgressDialog("正在安装手环应用，请勿退出");
                    if (activity.installProgressBar != null) {
                        activity.installProgressBar.setVisibility(View.VISIBLE);
                        // 旋转动画
                        activity.installProgressBar.setIndeterminate(true);
                    }
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    if (activity.percentageView != null) {
                        activity.percentageView.setVisibility(View.VISIBLE);
                    }
                    // Resets the shared progress value so a previous run's percentage does not
                    // carry into this install.
                    activity.appManagementViewModel.downloadProgress.setValue(0);
                } else {
                    // Dismiss the progress dialog
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    // Dropping the view references after dismissal makes the progress stages skip
                    // their updates until new views are assigned.
                    activity.progressBar = null;
                    activity.installProgressBar = null;
                    activity.percentageView = null;
                }
                return;
            }
            case 1: {
                Integer progress = (Integer) value;
                if (activity.installProgressBar != null) {
                    activity.installProgressBar.setVisibility(View.VISIBLE);
                    // A concrete value takes the bar out of the spinning mode set in stage 0. For
                    // example, 42 sets the bar to 42 and the text to 42%.
                    activity.installProgressBar.setIndeterminate(false);
                    activity.installProgressBar.setProgress(progress.intValue());
                }
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                if (activity.percentageView != null) {
                    activity.percentageView.setVisibility(View.VISIBLE);
                    activity.percentageView.setText(progress + "%");
                }
                return;
            }
            case 2: {
                boolean val = (Boolean) value;

                if (val) {
                    // Uninstall mode is the reverse of install: only the spinning progressBar is
                    // visible, with no install bar or percentage.
                    activity.showProgressDialog("正在卸载手环应用，请勿退出");
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                    if (activity.installProgressBar != null) {
                        activity.installProgressBar.setVisibility(View.GONE);
                    }
                    if (activity.percentageView != null) {
                        activity.percentageView.setVisibility(View.GONE);
                    }
                } else {
                    // Dismiss the progress dialog
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    activity.progressBar = null;
                    activity.installProgressBar = null;
                    activity.percentageView = null;
                }
                return;
            }
            case 3: {
                ConnectionState state = (ConnectionState) value;
                // Any state other than SCANNING ends the search, including a null state.
                if (state != ConnectionState.SCANNING) {
                    activity.appManagementViewModel.setSearching(false);
                }
                return;
            }
            case 4: {
                Integer progress = (Integer) value;
                // Unlike stage 1, this needs both the install bar and the percentage view before
                // it changes anything, so a half-set group of views is ignored.
                if (activity.installProgressBar != null && activity.percentageView != null) {
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    activity.installProgressBar.setVisibility(View.VISIBLE);
                    activity.installProgressBar.setIndeterminate(false);
                    activity.percentageView.setVisibility(View.VISIBLE);
                    activity.installProgressBar.setProgress(progress.intValue());
                    activity.percentageView.setText(progress + "%");
                }
                return;
            }
            default: {
                Pair pair = (Pair) value;
                Log.d("BAND APP", "appManageVM.getDeviceOperation().observe is triggered.");
                // A null pair means there is no pending operation, and it is ignored.
                if (pair != null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // With no adapter or Bluetooth switched off, the user only gets a toast.
                    if (adapter == null || !adapter.isEnabled()) {
                        activity.showToast("蓝牙未开启");
                    } else {
                        BtDeviceInfo info = (BtDeviceInfo) pair.second;
                        BluetoothAdapter currentAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (currentAdapter != null && info != null && currentAdapter.isEnabled()) {
                            BluetoothDevice device = currentAdapter.getRemoteDevice(info.address);
                            if (device != null) {
                                // The operation runs in two cases only. While a scan is active,
                                // the scan is stopped and the flag cleared first. Otherwise it
                                // runs when connected is known to be false. If scanning is false
                                // or null and connected is true or null, the pair is dropped.
                                if (activity.appManagementViewModel.scanning.getValue() != null && (Boolean) activity.appManagementViewModel.scanning.getValue()) {
                                    // Stop scanning before handling the device
                                    activity.bandScanViewModel.stopScan();
                                    activity.appManagementViewModel.setScanning(false);
                                    activity.handleOperation((String) pair.first, device);
                                } else if (activity.appManagementViewModel.connected.getValue() != null && !(Boolean) activity.appManagementViewModel.connected.getValue()) {
                                    activity.handleOperation((String) pair.first, device);
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }

}
