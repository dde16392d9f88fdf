/*
 * Handles two clicks on the other permissions screen: action 0 closes the activity, and any other
 * value opens the system screen where the user can let this package modify system settings.
 */
package app.band.receiver;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadalor.mikun.OtherPermissionsActivity;

public final class OtherPermissionsClickListener implements View.OnClickListener {

    public final int action;
    public final OtherPermissionsActivity activity;

    public OtherPermissionsClickListener(OtherPermissionsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OtherPermissionsActivity permActivity = this.activity;
        switch (this.action) {
            case 0: {
                permActivity.finish();
                return;
            }
            default: {
                permActivity.getClass();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                // The package: URI data opens the settings page for this app rather than a general
                // list.
                intent.setData(Uri.parse("package:" + permActivity.getPackageName()));
                permActivity.startActivity(intent);
                return;
            }
        }
    }
}
