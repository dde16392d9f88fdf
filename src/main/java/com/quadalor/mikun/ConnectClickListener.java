/*
 * Handles the connect button. With a device selected it starts a download keyed by that device's
 * model; otherwise it shows a hint to connect first.
 */
package com.quadalor.mikun;

import app.band.receiver.StringIds;

import android.view.View;

import com.quadalor.xiaomi.DeviceInfo;

public final class ConnectClickListener implements View.OnClickListener {
    public final BandAppNewActivity activity;

    public ConnectClickListener(BandAppNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfo deviceInfo = activity.viewModel.selectedDevice.getValue();
        if (deviceInfo == null) {
            String hintText = activity.getString(StringIds.app_manage_connect_first_hint);
            activity.showToast(hintText);
            return;
        }

        // With no downloader set, the click does nothing and shows no message.
        if (activity.fileDownloader != null) {
            String deviceModel = deviceInfo.getModel();
            // The model string is turned into a model key by DeviceModelSupport and passed on
            // together with the activity.
            String deviceType = com.quadalor.BandManager.DeviceModelSupport.toModelKey(deviceModel);
            activity.fileDownloader.download(deviceType, activity);
        }
    }
}
