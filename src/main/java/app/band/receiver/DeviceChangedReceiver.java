/*
 * Turns device-changed broadcasts into connection status text on the owning BandAppLegacyActivity.
 * onReceive accepts only the device_changed action that carries both a GBDevice and an update
 * subject, then maps the device state to one of three status strings on appManagementViewModel. On
 * INITIALIZED it also saves the device's model, address and name as the last connected device. It
 * then schedules a DispatchRunnable on the activity's handler 300 ms later and keeps that runnable
 * in activity.dispatchTask.
 */
package app.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.BandAppLegacyActivity;

/**
 * 设备状态变更广播接收器
 */
public final class DeviceChangedReceiver extends BroadcastReceiver {

    public final BandAppLegacyActivity activity;

    public DeviceChangedReceiver(BandAppLegacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalor.BandManager.gbdevice.action.device_changed".equals(intent.getAction())) {
            GBDevice device = intent.getParcelableExtra("device");
            GBDevice.DeviceUpdateSubject subject =
                    (GBDevice.DeviceUpdateSubject) intent.getSerializableExtra("EXTRA_UPDATE_SUBJECT");
            // An intent missing either extra is ignored entirely, so no status is updated.
            if (device != null && subject != null) {
                Log.d("BAND APP", "设备更新: " + device);
                Log.d("BAND APP", "更新主题: " + subject);
                // When the view model is not set yet, only the two log lines above run.
                if (activity.appManagementViewModel != null) {
                    Log.d("BAND APP", "Receive state:" + device.state);
                    if (device.state == GBDevice.State.INITIALIZED) {
                        activity.appManagementViewModel.setStatus("已连接");
                        PreferenceManager.saveLastConnectedDevice(
                                activity.getApplicationContext(),
                                device.deviceType.getDescriptor().getModel(),
                                device.address,
                                device.name);
                        // The runnable is stored on the activity before it is posted. If the
                        // handler is null, the task is still stored but is never posted.
                        DispatchRunnable task = activity.dispatchTask = new DispatchRunnable(this, 0);
                        Handler handler = activity.handler;
                        if (handler != null) {
                            handler.postDelayed(task, 300L);
                        }
                    } else if (device.state == GBDevice.State.NOT_CONNECTED) {
                        activity.appManagementViewModel.setStatus("未连接");
                    } else {
                        activity.appManagementViewModel.setStatus("连接中...");
                    }
                }
            }
        }
    }
}
