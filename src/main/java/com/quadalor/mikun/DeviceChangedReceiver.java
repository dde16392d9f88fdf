/*
 * Follows device_changed broadcasts and mirrors the device's connection state into the view
 * model's status text. A broadcast is ignored if it lacks the device extra or the update-subject
 * extra, or if it arrives before the view model exists. On INITIALIZED the receiver also asks for
 * the band app list and stores the device as the last connected one. It then starts background
 * work for the device on a new thread and schedules a follow-up task on the main handler.
 */
package com.quadalor.mikun;

import app.band.receiver.ActionRunnable;
import app.band.receiver.DispatchRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;

public final class DeviceChangedReceiver extends BroadcastReceiver {
    public final BandAppNewActivity activity;

    public DeviceChangedReceiver(BandAppNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.quadalor.BandManager.gbdevice.action.device_changed".equals(action)) {
            return;
        }

        GBDevice device = intent.getParcelableExtra("device");
        GBDevice.DeviceUpdateSubject subject = (GBDevice.DeviceUpdateSubject) intent.getSerializableExtra("EXTRA_UPDATE_SUBJECT");
        // Both extras are required, even though subject is only logged below.
        if (device == null || subject == null) {
            return;
        }

        Log.d("Manage_Band_App", "设备更新: " + device);
        Log.d("Manage_Band_App", "更新主题: " + subject);

        if (activity.viewModel == null) {
            return;
        }

        Log.d("Manage_Band_App", "Receive state:" + device.state);

        // INITIALIZED shows connected, NOT_CONNECTED shows not connected, and every other state is
        // shown as connecting.
        GBDevice.State deviceState = device.state;
        if (deviceState == GBDevice.State.INITIALIZED) {
            activity.viewModel.setConnectionStatus("已连接");
            // The band's app list (for uninstall) is asked for once the device is ready, as the landing screen does.
            activity.installer.manager.requestAppList();

            Context appContext = activity.getApplicationContext();
            String deviceModel = device.deviceType.getDescriptor().getModel();
            String deviceAddress = device.address;
            // Model, address and name are saved through PreferenceManager as the last connected
            // device.
            PreferenceManager.saveLastConnectedDevice(appContext, deviceModel, deviceAddress, device.name);
            // The ActionRunnable work runs on a fresh thread, so it does not block this
            // main-thread callback.
            new Thread(
                new ActionRunnable(4, this, device)
            ).start();

            // The task is stored in timeoutTask before posting, so the activity holds it even when
            // mainHandler is null and it is never posted; otherwise it runs 350 ms later.
            DispatchRunnable timeout = new DispatchRunnable(this, 2);
            activity.timeoutTask = timeout;
            Handler mainHandler = activity.mainHandler;
            if (mainHandler != null) {
                mainHandler.postDelayed(timeout, 350L);
            }
        } else if (deviceState == GBDevice.State.NOT_CONNECTED) {
            activity.viewModel.setConnectionStatus("未连接");
        } else {
            activity.viewModel.setConnectionStatus("连接中");
        }
    }
}
