/*
 * Runnable carrying one string. Kind 0 shows that string as a short toast. Every other kind treats
 * it as a package name and reports the uninstall result.
 */
package app.band.receiver;

import android.widget.Toast;

import com.quadalor.mikun.BandAppNewActivity;

public final class UninstallResultTask implements Runnable {
    public final int kind;
    public final BandAppNewActivity activity;
    public final String message;

    public UninstallResultTask(BandAppNewActivity activity, String message, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        BandAppNewActivity target;
        switch (this.kind) {
            case 0: {
                target = this.activity;
                Toast.makeText(target.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();

                break;
            }
            default: {
                target = this.activity;
                // Success is judged by whether appPackages still contains the package. For
                // example, a package no longer in the set shows the success toast. The downloading
                // flag is cleared in both cases.
                boolean stillInstalled = target.viewModel.appPackages.contains(this.message);
                target.viewModel.downloading.setValue(false);
                if (!stillInstalled) {
                    target.showToast(target.getString(StringIds.app_manage_uninstall_success));
                } else {
                    target.showToast(target.getString(StringIds.app_manage_uninstall_fail));
                }
            }
        }
    }
}
