/*
 * Loads auth keys for QuickConnectActivity and reports back on its main handler, with kind picking
 * the step. Kind 0 posts a kind 1 task, which marks the load pending, then loads the keys and
 * posts a MixedTask with the outcome. Both tasks go through the same handler, so the pending flag
 * is set before the result is delivered. Any other kind moves on after a connection through
 * QuickConnectReceiver.
 */
package app.band.receiver;

import android.util.Log;

import app.band.AuthKeyManager;

import com.quadalor.mikun.QuickConnectActivity;

import java.util.List;

public final class AuthKeyLoadTask implements Runnable {
    public final QuickConnectActivity activity;
    public final int kind;

    public AuthKeyLoadTask(QuickConnectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final QuickConnectActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // Throws NullPointerException here when activity is null, before anything is
                // posted.
                activity.getClass();
                Exception exception = null;
                List keys = null;
                try {
                    activity.mainHandler.post(new AuthKeyLoadTask(activity, 1));
                    Log.d("QuickConnect", "Start to get auth keys.");
                    keys = AuthKeyManager.loadAuthKeys(activity);
                    Log.d("QuickConnect", "Finished getting auth keys. Count: " + keys.size());
                } catch (Exception caught) {
                    exception = caught;
                    Log.e("QuickConnect", "Error processing auth keys", exception);
                }
                // Posted whether or not the load failed; after an exception, keys holds only what
                // loadAuthKeys had already returned, or null.
                activity.mainHandler.post(new MixedTask(activity, exception, keys, 1));
                return;
            }
            case 1: {
                // Skipped once the activity is finishing or destroyed, since the posted task can
                // run after the user has left the screen.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.viewModel.setAuthKeyPending(true);
                }
                return;
            }
            default:
                QuickConnectReceiver.navigateAfterConnect(activity);
                return;
        }
    }
}
