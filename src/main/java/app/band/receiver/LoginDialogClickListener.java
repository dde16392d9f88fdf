/*
 * Button handler for the login dialog: mode 0 dismisses it. Any other mode hides the earlier
 * status, reads the trimmed username and password, and starts MiLoginTask on a new thread, so the
 * login call runs off the UI thread.
 */
package app.band.receiver;

import android.view.View;

import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.MiAccountLoginDialog;

public final class LoginDialogClickListener implements View.OnClickListener {

    public final int mode;

    public final MiAccountLoginDialog dialog;

    public LoginDialogClickListener(MiAccountLoginDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MiAccountLoginDialog dialog = this.dialog;
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default:
                // The old status is hidden before a new attempt.
                dialog.statusContainer.setVisibility(View.GONE);
                // Both fields are trimmed, so surrounding spaces in the password are dropped as
                // well; empty values are not checked here and reach the login task as they are.
                String username = dialog.usernameField.getText().toString().trim();
                String password = dialog.passwordField.getText().toString().trim();
                BandAppNewActivity activity = dialog.activity;
                BandAppNewActivity.BandAppViewModel viewModel = activity.viewModel;
                // The request bundles the dialog with the credentials and is passed through
                // MiLoginTask to its result handler.
                LoginRequest request = new LoginRequest(dialog, username, password);
                new Thread(new MiLoginTask(viewModel, activity, username, password, request)).start();
                break;
        }
    }
}
