/*
 * Receives the outcome of the band app metadata fetch. Success moves follow-up work onto the
 * activity's UI thread; failure is only logged and leaves the screen unchanged.
 */
package com.quadalor.mikun;

import app.band.AppListListener;
import app.band.receiver.DispatchRunnable;

import android.util.Log;

public final class MetadataListener implements AppListListener {
    public final BandAppNewActivity activity;

    public MetadataListener(BandAppNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppsReady(String appType) {
        // appType is not used; every ready callback queues the same task.
        Runnable task = new DispatchRunnable(this, 4);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onAppsFailed(String error) {
        Log.w("Manage_Band_App", "Failed to fetch app metadata: " + error);
    }
}
