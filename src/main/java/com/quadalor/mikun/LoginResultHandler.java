package com.quadalor.mikun;

import app.band.receiver.LoginRequest;
import app.LoginResultTask;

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
        lr.dialog.activity.runOnUiThread(new LoginResultTask(
                lr.dialog, false, lr.username, lr.password, null, message
        ));

    }

    @Override
    public final void onSuccess(List devices) {


        if (devices != null) {
            for (DeviceInfo device : (List<DeviceInfo>) devices) {
                String model = device.getModel();

                boolean isSupported = DeviceModelSupport.isSupported(model);
                device.setSupported(isSupported);

                // 记录设备名称和型号
                Log.i("MiDevice", device.getName() + " - " + model);
            }
            host.deviceListLive.i(devices);
        }
        LoginRequest loginRequest = this.loginRequest;

        loginRequest.dialog.activity.runOnUiThread(new LoginResultTask(
                loginRequest.dialog, true, loginRequest.username, loginRequest.password, devices, ""
        ));
    }
}
