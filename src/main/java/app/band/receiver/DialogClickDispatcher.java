/*
 * Turns a dialog button click into an action on the held activity, chosen by the branch fixed at
 * construction: 0 requests Bluetooth permissions with code 100, and any other value finishes the
 * activity.
 */
package app.band.receiver;

import android.content.DialogInterface;

import com.quadalor.mikun.BandAppLegacyActivity;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int branch;
    public final BandAppLegacyActivity activity;

    public DialogClickDispatcher(BandAppLegacyActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BandAppLegacyActivity bandAppLegacyActivity = this.activity;
        // The dialog and which arguments are ignored; only branch decides what happens.
        switch (branch) {
            case 0:
                bandAppLegacyActivity.requestBluetoothPermissions(100);
                return;
            default:
                bandAppLegacyActivity.finish();
                return;
        }
    }
}
