/*
 * Background Runnable that performs one login: it builds a MiLoginManager from the context and
 * calls login with the credentials. It hands results to a handler that holds the view model and
 * the LoginRequest. The field named activity holds the view model.
 */
package app.band.receiver;

import android.content.Context;

import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.xiaomi.MiLoginManager;

public final class MiLoginTask implements Runnable {

    public final BandAppNewActivity.BandAppViewModel activity;
    public final Context context;
    public final LoginRequest callback;
    public final String password;
    public final String username;

    public MiLoginTask(BandAppNewActivity.BandAppViewModel activity, Context context, String username, String password, LoginRequest callback) {
        this.activity = activity;
        this.context = context;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BandAppNewActivity.BandAppViewModel viewModel = this.activity;
        // A new manager is created on each run, so this class keeps no login state between
        // attempts.
        MiLoginManager loginManager = new MiLoginManager(this.context);
        com.quadalor.mikun.LoginResultHandler handler = new com.quadalor.mikun.LoginResultHandler(viewModel, this.callback);
        loginManager.login(this.username, this.password, handler);
    }
}
