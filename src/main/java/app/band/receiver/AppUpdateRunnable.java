/*
 * Performs one of two update screen steps, chosen by action when the runnable runs: action 0 shows
 * a dialog asking for install permission, and any other value re-enables the check update button
 * if it exists.
 */
package app.band.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.quadalor.mikun.AppUpdateActivity;

public final class AppUpdateRunnable implements Runnable {
    public final int action;
    public final AppUpdateActivity activity;

    public AppUpdateRunnable(AppUpdateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUpdateActivity updateActivity = this.activity;
        switch (action) {
            case 0:
                updateActivity.getClass();
                View dialogView = LayoutInflater.from(updateActivity)
                        .inflate(LayoutIds.dialog_install_perm_guide, null);
                // The dialog cannot be cancelled with back or an outside touch, so the user must
                // press a button. The positive button opens the install permission settings
                // through AppUpdateClickListener action 2, and the negative button reaches that
                // listener's default toast.
                Dialog permDialog = new AlertDialog.Builder(updateActivity)
                        .setTitle("\u5b89\u88c5\u6743\u9650\u7533\u8bf7")
                        .setView(dialogView)
                        .setPositiveButton("\u53bb\u8bbe\u7f6e", new AppUpdateClickListener(updateActivity, 2))
                        .setNegativeButton("\u53d6\u6d88", new AppUpdateClickListener(updateActivity, 3))
                        .setCancelable(false)
                        .create();
                permDialog.show();
                // The rounded background is applied after show, and only when the dialog has a
                // window.
                if (permDialog.getWindow() != null) {
                    permDialog.getWindow().setBackgroundDrawableResource(
                            DrawableResources.dialog_bg_rounded);
                }
                com.bumptech.glide.d_2.N(permDialog);
                break;
            default:
                View checkButton = updateActivity.checkUpdateButton;
                if (checkButton != null) {
                    checkButton.setEnabled(true);
                }
                break;
        }
    }
}
