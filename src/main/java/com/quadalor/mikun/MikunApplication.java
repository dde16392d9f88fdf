package com.quadalor.mikun;

import android.app.Application;

import app.band.ApiClient;

/**
 * The app's Application: reads the server's base URL setting for ApiClient at start.
 */
public final class MikunApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.baseUrl = getString(R.string.api_base_url);
    }
}
