/*
 * Runnable whose stage number picks one of three actions on a BandAppLegacyActivity: loading the
 * auth keys and handing the outcome to a MixedTask, resetting the download state, or marking an
 * auth key as pending. Stage 0 posts a stage-2 instance to the activity's handler before it starts
 * loading. The load result then comes back as a second posted task.
 */
package app.band.receiver;

import android.os.Handler;
import android.util.Log;

import app.band.AuthKeyManager;
import app.management.AppManagementViewModel;
import com.quadalor.mikun.BandAppLegacyActivity;

import java.util.List;

public final class BandAppAuthTask implements Runnable {

    // Selects which action run() performs
    public final int stage;
    public final BandAppLegacyActivity activity;

    public BandAppAuthTask(BandAppLegacyActivity activity, int stage)
    {
        this.stage = stage;
        this.activity = activity;
    }

    @Override
    public void run() {
        BandAppLegacyActivity activity = BandAppAuthTask.this.activity;
        switch (stage) {
            case 0: {
                Exception processingError = null;
                List keys = null;
                try {
                    // Queued before the load starts so the pending flag is raised through the
                    // handler; the default branch below carries it out.
                    activity.handler.post(new BandAppAuthTask(activity, 2));
                    Log.d("BAND APP", "Start to get auth keys.");
                    keys = AuthKeyManager.loadAuthKeys(activity);
                    // If loadAuthKeys returns null, size() throws here, so the catch records the
                    // error and keys stays null.
                    Log.d("BAND APP", "Finished getting auth keys. Count: " + keys.size());

                } catch (Exception e) {
                    processingError = e;
                    Log.e("BAND APP", "Error processing auth keys", e);
                }
                // Once the screen is destroyed its handler is gone, and the result is dropped.
                Handler handler = activity.handler;
                if (handler != null) {
                    // Whenever loadAuthKeys itself throws, MixedTask receives the exception with
                    // keys still null.
                    handler.post(new MixedTask(activity, processingError, keys, 0));
                }
                return;
            }
            case 1: {
                AppManagementViewModel viewModel = activity.appManagementViewModel;
                if (viewModel != null) {
                    // Turns the downloading flag off and sets progress back to 0, only when the
                    // view model exists.
                    viewModel.downloading.setValue(Boolean.FALSE);
                    activity.appManagementViewModel.downloadProgress.setValue(0);
                }
                return;
            }
            default: {
                // Skips the update once the screen is going away, so a late post does not touch a
                // finishing activity.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.appManagementViewModel.setAuthKeyPending(true);
                }
                return;
            }
        }
    }
}
