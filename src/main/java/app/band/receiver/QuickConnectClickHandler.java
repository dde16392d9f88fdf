/*
 * Click listener for QuickConnectActivity views, with kind choosing the action. Kind 0 shows the
 * auth-key guide dialog, kind 1 starts the storage check, kinds 2 and 3 finish the activity, and
 * any other kind starts loading paired devices. Kind 1 and the default read a view-model flag
 * first and do nothing while that flag is null or true.
 */
package app.band.receiver;

import android.view.LayoutInflater;
import android.view.View;

import com.quadalor.mikun.QuickConnectActivity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class QuickConnectClickHandler implements View.OnClickListener {
    public final QuickConnectActivity activity;
    public final int kind;
    public QuickConnectClickHandler(QuickConnectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final QuickConnectActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Inflated without a parent, to serve as the dialog's custom view.
                View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_auth_key_guide, null);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setView(dialogView);
                builder.setTitle("授权码获取步骤");
                // The positive button runs DialogButtonHandler kind 1, the same storage check as
                // kind 1 here; the negative button has no listener and only closes the dialog.
                builder.setPositiveButton("获取", new DialogButtonHandler(activity, 1));
                builder.setNegativeButton("退出", null);
                AlertDialog dialog = builder.create();
                dialog.show();
                QuickConnectActivity.applyRoundedBackground(dialog);
                com.bumptech.glide.d_2.N(dialog);
                return;
            case 1:
                Boolean pending = (Boolean) activity.viewModel.authKeyPending.getValue();
                // Acts only when authKeyPending is known to be false, so taps during a key load
                // are ignored.
                if (pending != null && !pending) {
                    activity.checkStorageAccess();
                }
                return;
            case 2:
                activity.finish();
                return;
            case 3:
                activity.finish();
                return;
            default:
                Boolean searching = (Boolean) activity.viewModel.searching.getValue();
                if (searching != null && !searching) {
                    if (activity.hasBluetoothPermissions()) {
                        activity.loadPairedDevices();
                        return;
                    } else {
                        // Request code 101 here differs from the 100 used by DialogButtonHandler
                        // kind 0.
                        activity.requestBluetoothPermissions(101);
                        return;
                    }
                }
                return;
        }
    }
}
