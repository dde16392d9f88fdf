/*
 * Handles a request to connect or disconnect the device at a list position. connectDevice stores
 * the position and auto-connect flag in fields and checks for Bluetooth permission. It also checks
 * the view model's loading, installing and downloading flags, and only then calls startConnection,
 * which reads those fields. When connecting, every device flagged connected is first flagged
 * disconnected and its row redrawn, the target's auth token is saved, and its MAC is turned into a
 * BluetoothDevice. The connection then starts directly or after a confirmation dialog, as a stored
 * setting decides; with the flag false, the band view model disconnects instead.
 */
package com.quadalor.mikun;

import app.band.receiver.BandAppDialogClickListener;
import app.band.receiver.CheckedChangeDispatcher;
import app.band.receiver.DeviceConnectListener;
import app.band.receiver.DialogCheckBoxClickListener;
import app.band.receiver.DrawableResources;
import app.band.receiver.LayoutIds;
import app.band.receiver.StringIds;
import app.band.receiver.ViewIds;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.common.PreferenceManager;
import com.quadalor.xiaomi.DeviceInfo;

import java.util.List;

/**
 * position and autoConnect are written by connectDevice and read by startConnection, so
 * startConnection relies on them being set first.
 */
public final class DeviceConnector implements DeviceConnectListener {
    public int position;
    public boolean autoConnect;
    public final BandAppNewActivity activity;

    public DeviceConnector(BandAppNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void connectDevice(int position, boolean autoConnect) {
        this.position = position;
        this.autoConnect = autoConnect;
        SharedPreferences settings = BandAppNewActivity.sharedPrefs;

        if (!activity.hasBluetoothPermissions()) {
            // The call returns after asking for permission, so no connection starts in this call.
            // The stored position and flag stay set. 1001 is the request code the permission
            // result comes back with.
            activity.requestBluetoothPermissions(1001);
            return;
        }
        // All three flags must be non-null and false. A LiveData that has no value yet counts as
        // busy, so the hint toast is shown instead of connecting.
        if (( activity.viewModel.loading.getValue()!= null && !activity.viewModel.loading.getValue() )  && (activity.viewModel.installing.getValue() != null && !activity.viewModel.installing.getValue() ) &&
                (activity.viewModel.downloading.getValue()!= null && !activity.viewModel.downloading.getValue())) {

            startConnection();
        } else {
            activity.showToast(activity.getString(StringIds.app_manage_connecting_hint));

        }
    }

    public final void startConnection() {
        BandAppNewActivity act = activity;
       // The device is selected in both branches, before the auto-connect flag is checked.
       act.viewModel.selectDevice(position);
        if (autoConnect) {
            List<DeviceInfo> xiaomiDeviceList = act.viewModel.deviceList.getValue();
            if (xiaomiDeviceList != null && !xiaomiDeviceList.isEmpty()) {
                // Every device flagged connected, which may include the target itself, is flagged
                // disconnected before the new attempt.
                for (int i = 0; (long) i < xiaomiDeviceList.size(); i++) {
                    // 判断设备是否已连接
                    if (xiaomiDeviceList.get(i).getIsConnected()) {

                        MutableLiveData deviceListLive = act.viewModel.deviceList;
                        List<DeviceInfo> currentList = (List<DeviceInfo>) deviceListLive.getValue();
                        if (currentList != null && i >= 0 && i < ((List) deviceListLive.getValue()).size()) {
                            DeviceInfo device = currentList.get(i);
                            device.setIsConnected(false);
                        }
                        // The band view model is refreshed once for each device that was flagged.
                        // The row is redrawn only if the index also exists in the adapter's own
                        // list, which is a separate list from the view model's.
                        act.bandViewModel.refresh();
                        DeviceListAdapter listAdapter = act.appListAdapter;
                        if (i >= 0) {
                            if (i < listAdapter.devices.size()) {
                                listAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                List<DeviceInfo> deviceList = act.viewModel.deviceList.getValue();

                // position must be a valid index into the list and is not range-checked here. The
                // device detail is taken to be non-null.
                DeviceInfo deviceInfo = deviceList.get(position);
                String authKey = deviceInfo.getDeviceDetail().getToken();

                // 检查认证密钥是否有效
                if (authKey == null || authKey.isEmpty()) {
                    act.showToast(act.getString(StringIds.app_manage_no_auth_token));
                } else {
                    Context appContext = act.getApplicationContext();
                    // The token is saved as the last auth key before Bluetooth is checked, so it
                    // stays stored even when a later check stops the connection.
                    PreferenceManager.saveLastAuthKeys(appContext, authKey);
                    String macAddress = deviceInfo.getDeviceDetail().getMac();
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        act.showToast(act.getString(StringIds.app_manage_bt_disabled));
                    } else {
                        // 声明局部变量
                        BluetoothDevice localBtDevice = null;
                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                        // A null MAC leaves localBtDevice null, which ends in the no-device toast.
                        if (btAdapter != null && macAddress != null && btAdapter.isEnabled()) {
                            localBtDevice = btAdapter.getRemoteDevice(macAddress);
                        }

                        // 检查获取结果
                        if (localBtDevice == null) {
                            act.showToast(act.getString(StringIds.app_manage_no_device_tip));
                        } else {
                            BluetoothDevice targetDevice = localBtDevice;
                            Log.d("Manage_Band_App", "Entering connecting to device process");
                            SharedPreferences settingsPrefs = act.getApplicationContext().getSharedPreferences("settings_preferences",Activity.MODE_PRIVATE);
                            // The key defaults to true, so the confirmation dialog appears
                            // whenever the setting was never written.
                            boolean isNeedShowPreConnectDialog = settingsPrefs.getBoolean("show_pre_connect_dialog",true);
                            if (!isNeedShowPreConnectDialog){
                                act.connectToBtDevice(targetDevice);
                            } else {
                                BluetoothDevice btDevice = targetDevice;
                                View dialogView = LayoutInflater.from(act).inflate(LayoutIds.dialog_pre_connection, null);
                                DeviceType deviceType = DeviceType.fromName( btDevice.getName() );
                                TextView messageView = dialogView.findViewById(ViewIds.tv_message);
                                // Only a device whose name maps to MIBAND10PRO gets its own step
                                // text; every other fromName result gets the general one.
                                messageView.setText(deviceType == DeviceType.MIBAND10PRO ? StringIds.pre_connect_dialog_step_miband10pro : StringIds.pre_connect_dialog_step);

                                CheckBox doNotShowCheckbox = dialogView.findViewById(ViewIds.cb_do_not_show);
                                CheckBox connectCheckBox = dialogView.findViewById(ViewIds.cb_action_commit);

                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
                                builder.setTitle("操作确认");
                                builder.setView(dialogView);
                                // Both listeners get the do-not-show checkbox; the positive one
                                // also gets the device to connect to.
                                builder.setPositiveButton("连接设备", new BandAppDialogClickListener(act,doNotShowCheckbox,btDevice, 1 ));
                                builder.setNegativeButton("取消", new  DialogCheckBoxClickListener(act, doNotShowCheckbox,1));
                                AlertDialog dialog = builder.create();
                                // The dialog is shown before its button is fetched, since an
                                // AlertDialog creates its buttons only when shown and getButton
                                // would return null before that.
                                dialog.show();
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded);
                                }
                                 com.bumptech.glide.d_2.N(dialog);
                                 Button confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                // The connect button starts disabled, and the commit checkbox is
                                // given this button through its change listener.
                                confirmButton.setEnabled(false);
                                connectCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(confirmButton, 1));
                            }

                        }

                    }

                }

            } else {
                // An empty or missing device list gives the same no-token toast as a device
                // without a token.
                act.showToast(act.getString(StringIds.app_manage_no_auth_token));
            }
        } else {
            // 设置未连接状态
            act.viewModel.setConnectionStatus("未连接");
            // With auto-connect off, the selected device is not connected: the status is set to
            // 未连接 first, then the band view model disconnects.
            act.bandViewModel.disconnect();
        }

    }
}
