package support;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Stands in for profileinstaller's delayed write step (ProfileInstallerInitializer internals) as
 * ActionRunnable kind 12 posts it: kind 2 writes the app's profile off the main thread.
 */
public class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        new Thread(() -> ProfileInstaller.writeProfile(context)).start();
    }
}
