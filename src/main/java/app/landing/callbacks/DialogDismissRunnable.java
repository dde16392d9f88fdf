/*
 * Runs later on a handler to pass one dialog to a static BandAppLandingFragment method: mode 0 to
 * dismissUninstallCheckDialog, mode 1 to dismissUninstallSuccessDialog, any other mode to nothing.
 */
package app.landing.callbacks;

import androidx.appcompat.app.AlertDialog;

import com.quadalor.ui.landing.BandAppLandingFragment;

public final class DialogDismissRunnable implements Runnable {
    private final int mode;
    private final AlertDialog dialog;

    public DialogDismissRunnable(AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BandAppLandingFragment.dismissUninstallCheckDialog(this.dialog);
                break;
            }
            case 1: {
                BandAppLandingFragment.dismissUninstallSuccessDialog(this.dialog);
                break;
            }
        }
    }
}
