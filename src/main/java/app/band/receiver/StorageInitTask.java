/*
 * Runnable with four jobs chosen by mode. Mode 0 opens the secure preferences and publishes them
 * through the activity's static field; unless a login has started, it posts mode 1 to the UI
 * thread. Mode 1 loads the saved credentials into the dialog while loginInProgress is still false.
 * Mode 2 shows a short failure toast about secure storage, and any other mode shows a long toast
 * about using basic storage.
 */
package app.band.receiver;

import android.widget.Toast;

import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.MiAccountLoginDialog;

public final class StorageInitTask implements Runnable {

    public final int mode;

    public final MiAccountLoginDialog dialog;

    public StorageInitTask(MiAccountLoginDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MiAccountLoginDialog dialog = this.dialog;
                dialog.openSecurePreferences();
                BandAppNewActivity.sharedPrefs = dialog.prefs;
                if (!dialog.loginInProgress) {
                    dialog.activity.runOnUiThread(new StorageInitTask(dialog, 1));
                    break;
                }
                break;
            case 1:
                MiAccountLoginDialog loginDialog = this.dialog;
                // The flag is checked again on the UI thread because the dialog may have been
                // dismissed between the two steps, and DialogDismissFlagListener sets the flag on
                // dismissal.
                if (!loginDialog.loginInProgress) {
                    loginDialog.loadSavedCredentials();
                    break;
                }
                break;
            case 2:
                Toast.makeText(this.dialog.getContext(), "安全存储初始化失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this.dialog.getContext(), "使用基本安全存储", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
