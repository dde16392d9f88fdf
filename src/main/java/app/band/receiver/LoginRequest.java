/*
 * Immutable holder that bundles the login dialog with the username and password of one attempt; it
 * is built in LoginDialogClickListener and handed to MiLoginTask.
 */
package app.band.receiver;

import com.quadalor.mikun.MiAccountLoginDialog;

public final class LoginRequest {

    public final MiAccountLoginDialog dialog;

    public final String password;

    public final String username;

    public LoginRequest(MiAccountLoginDialog dialog, String username, String password) {
        this.dialog = dialog;
        this.username = username;
        this.password = password;
    }
}
