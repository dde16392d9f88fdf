/*
 * When its dialog is dismissed, this sets the login dialog's loginInProgress flag to true;
 * StorageInitTask reads that flag and skips loading saved credentials once it is set.
 */
package app.band.receiver;

import android.content.DialogInterface;

import com.quadalor.mikun.MiAccountLoginDialog;

public final class DialogDismissFlagListener implements DialogInterface.OnDismissListener {

    public final MiAccountLoginDialog dialog;

    public DialogDismissFlagListener(MiAccountLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.dialog.loginInProgress = true;
    }
}
