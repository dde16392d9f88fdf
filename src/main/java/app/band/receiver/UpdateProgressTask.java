/*
 * Shows or hides the progress bar of an AppUpdateActivity reached through CompatWrapper.delegate,
 * and toggles its check-update button to match.
 */
package app.band.receiver;

import android.view.View;

import app.report.CompatWrapper;

import com.quadalor.mikun.AppUpdateActivity;

public final class UpdateProgressTask implements Runnable {
    /**
     * Its delegate must be an AppUpdateActivity, or run throws ClassCastException.
     */
    public final CompatWrapper holder;
    /**
     * 0 for the start of a check, any other value for its end.
     */
    public final int kind;
    public UpdateProgressTask(CompatWrapper holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Kind 0 marks the update check as running, showing progress and locking the button.
        // Any other kind undoes both.
        if (kind == 0) {
            AppUpdateActivity activity = (AppUpdateActivity) holder.delegate;
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.checkUpdateButton.setEnabled(false);
        } else {
            AppUpdateActivity activity = (AppUpdateActivity) holder.delegate;
            activity.progressBar.setVisibility(View.GONE);
            activity.checkUpdateButton.setEnabled(true);
        }
    }
}
