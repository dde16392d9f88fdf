/*
 * Turns device broadcasts into updates of a BandDeviceManager's LiveData. Mode 0 maps device state
 * changes onto connection states and, once a device is initialized, caches its address, auth key,
 * name and model for later reconnects. Any other mode turns app-install broadcasts into a progress
 * value from 0 to 100. Each instance checks the intent action, so a broadcast meant for the other
 * mode is ignored.
 */
package app.band;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;

public final class BandEventReceiver extends BroadcastReceiver {

    public final int mode;

    public final BandDeviceManager manager;

    public BandEventReceiver(BandDeviceManager bandDeviceManager, int typeNumber) {
         this.mode = typeNumber;
         this.manager = bandDeviceManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BandDeviceManager BandDeviceManager = this.manager;
        switch(mode) {
            case 0:
                String action = intent.getAction();
                if ("com.quadalor.BandManager.gbdevice.action.device_changed".equals(action)) {
                    // A broadcast without a device is ignored and changes no state.
                    GBDevice device = (GBDevice) intent.getParcelableExtra("device");
                    if (device != null) {
                        BandDeviceManager.deviceLiveData.setValue(device);
                        Log.d("BandDeviceManager", "GBDevice state changed: " + device.state);
                        // 按设备状态的序号映射连接状态
                        switch (device.state.ordinal()) {
                            case 4:
                                BandDeviceManager.setConnectionState(ConnectionState.CONNECTING);
                                break;
                            case 5:
                                BandDeviceManager.setConnectionState(ConnectionState.CONNECTED);
                                break;
                            case 0:
                                BandDeviceManager.setConnectionState(ConnectionState.DISCONNECTED);
                                // The device set just above is cleared again on disconnect, so
                                // observers end with null.
                                BandDeviceManager.deviceLiveData.setValue(null);
                                break;
                            case 9:
                                BandDeviceManager.setConnectionState(ConnectionState.INITIALIZED);
                                String deviceModel = device.deviceType.getDescriptor().getModel();
                                Context appContext = BandDeviceManager.context;
                                // The key saved by BandDeviceManager.connect when a non-empty pair
                                // key was passed.
                                String authKey = PreferenceManager.getLastAuthKeys(appContext);
                                SharedPreferences.Editor editor = appContext.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE)
                                        .edit();
                                editor.putString("cached_mac", device.address)
                                        .putString("cached_auth_key", authKey)
                                        .putString("cached_device_name", device.name)
                                        .putString("cached_device_model", deviceModel)
                                        .apply();
                                // Stored as model|address|name, the order its readers split.
                                PreferenceManager.saveLastConnectedDevice(appContext, deviceModel, device.address, device.name);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;

            default:
                String action11 = intent.getAction();
                if ("com.quadalor.BandManager.gbdevice.action.device_app_changed".equals(action11)) {

                    int progress;

                    int APP_ACTION_INSTALL = 1;

                    int APP_ACTION_PROGRESS = 2;

                    // A missing action type gives -1, which matches neither branch.
                    int actionType = intent.getIntExtra("device_app_action_type", -1);
                    if (actionType == APP_ACTION_PROGRESS) {
                        int percent = intent.getIntExtra("progress", 0);
                        // Capped at 98 so 100 appears only on the success status; for example a
                        // reported 100 is shown as 98 until status 1 arrives.
                        progress = Math.min(percent, 98);
                        BandDeviceManager.progressLiveData.setValue(progress);

                    } else if (actionType == APP_ACTION_INSTALL) {
                        int status = intent.getIntExtra("app_status", 0);

                        // Status 2 resets progress to 0, status 1 sets 100, any other status
                        // leaves it as it was.
                        if (status == 2) {
                            BandDeviceManager.progressLiveData.setValue(0);
                        } else if (status == 1) {
                            BandDeviceManager.progressLiveData.setValue(100);
                        }
                    }
                }

                return;

        }
    }

}
