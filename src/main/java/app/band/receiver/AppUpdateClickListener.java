/*
 * Handles the update screen's dialog buttons, each instance fixed to one action: leave without
 * confirming, finish, open the system screen that lets this package install unknown apps, or show
 * a toast.
 */
package app.band.receiver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quadalor.mikun.AppUpdateActivity;

public final class AppUpdateClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final AppUpdateActivity activity;

    public AppUpdateClickListener(AppUpdateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUpdateActivity updateActivity = this.activity;
        switch (this.action) {
            case 0: {
                AppUpdateActivity.leaveWithoutConfirm(updateActivity);
                return;
            }
            case 1: {
                updateActivity.finish();
                return;
            }
            case 2: {
                // The package: URI scopes the settings screen to this app, and request code 102
                // identifies the result when the user returns to the activity.
                Uri uri = Uri.parse("package:" + updateActivity.getPackageName());
                Intent intent = new Intent(
                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
                updateActivity.startActivityForResult(intent, 102);
                return;
            }
            // Every action other than 0 to 2 lands here; AppUpdateRunnable attaches this branch to
            // the permission dialog's negative button.
            default: {
                updateActivity.getClass();
                Toast.makeText(updateActivity, "\u672a\u83b7\u5f97\u6743\u9650\uff0c\u65e0\u6cd5\u5b89\u88c5\u5e94\u7528", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
