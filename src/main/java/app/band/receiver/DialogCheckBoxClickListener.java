/*
 * Handles a click in a pre-connect dialog in one of three activities, with stage picking the type
 * that host is cast to. Stage 0 is BandAppLegacyActivity, stage 1 is BandAppNewActivity and any
 * other stage is QuickConnectActivity. Each branch records a ticked check box through
 * PreferenceManager.hidePreConnectDialog and then dismisses the dialog without connecting.
 */
package app.band.receiver;

import android.content.DialogInterface;
import android.widget.CheckBox;

import base.BandBaseActivity;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.QuickConnectActivity;

public final class DialogCheckBoxClickListener implements DialogInterface.OnClickListener
{

    // Selects which activity's dialog this listener handles
    public final int stage;
    public final BandBaseActivity host;
    public final CheckBox checkBox;

    public DialogCheckBoxClickListener(BandBaseActivity host, CheckBox checkBox, int stage)
    {
        this.stage = stage;
        this.host = host;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckBox checkBox = this.checkBox;
        BandBaseActivity host = this.host;
        switch (stage) {
            case 0: {
                // The cast only picks the activity type, since each branch uses just its
                // application context. A host of the wrong type for the stage still throws
                // ClassCastException.
                BandAppLegacyActivity activity = (BandAppLegacyActivity) host;
                if (checkBox.isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                dialog.dismiss();
                return;
            }
            case 1: {
                BandAppNewActivity activity = (BandAppNewActivity) host;
                if (checkBox.isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                dialog.dismiss();
                return;
            }
            default: {
                QuickConnectActivity activity = (QuickConnectActivity) host;
                if (checkBox.isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                dialog.dismiss();
                return;
            }
        }
    }
}
