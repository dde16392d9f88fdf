/*
 * Receives the account login result and passes it to the login dialog. Each returned device is
 * marked supported or not from its model, and the list is stored in the view model's deviceList.
 * The outcome, along with the entered username and password, is posted as a runnable to the
 * dialog's activity UI thread.
 */
package com.quadalor.mikun;

import app.band.receiver.LoginRequest;

import android.util.Log;

import com.quadalor.BandManager.DeviceModelSupport;
import com.quadalor.xiaomi.DeviceInfo;
import com.quadalor.xiaomi.MiLoginManager;

import java.util.List;

public final class LoginResultHandler implements MiLoginManager.LoginCallback {
    public final BandAppNewActivity.BandAppViewModel host;
    public final LoginRequest loginRequest;

    public LoginResultHandler(BandAppNewActivity.BandAppViewModel host, LoginRequest loginRequest) {
        this.host = host;
        this.loginRequest = loginRequest;
    }

    @Override
    public final void onFail(String message) {
        Log.e("MiLogin", message);
        LoginRequest lr = this.loginRequest;
        // A failure reports no devices and carries the error message.
        lr.dialog.activity.runOnUiThread(new app.band.receiver.LoginResultHandler(
                lr.dialog, false, lr.username, lr.password, null, message
        ));

    }

    @Override
    public final void onSuccess(List devices) {


        // A null list skips the marking and the posting, yet is still reported below as a success
        // with no devices.
        if (devices != null) {
            for (DeviceInfo device : (List<DeviceInfo>) devices) {
                String model = device.getModel();

                boolean isSupported = DeviceModelSupport.isSupported(model);
                device.setSupported(isSupported);

                // 记录设备名称和型号
                Log.i("MiDevice", device.getName() + " - " + model);
            }
            // 登录回调在工作线程上，列表经 postValue 交给主线程
            host.deviceList.postValue(devices);
        }
        LoginRequest loginRequest = this.loginRequest;

        // A success passes an empty message and the same list that was posted to deviceList.
        loginRequest.dialog.activity.runOnUiThread(new app.band.receiver.LoginResultHandler(
                loginRequest.dialog, true, loginRequest.username, loginRequest.password, devices, ""
        ));
    }
}
