package com.quadalor.mikun;

import android.app.Application;

import app.band.ApiClient;

import com.quadalor.xiaomi.MiLoginManager;

/**
 * The app's Application: reads the server's and the account service's base URL settings at start.
 */
public final class MikunApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.baseUrl = getString(R.string.api_base_url);
        MiLoginManager.baseUrl = getString(R.string.account_base_url);
    }
}
