/*
 * Dialog-button handler with two actions, picked by mode. Mode 0 finishes the MainEntryActivity
 * owner. Any other mode asks the management fragment's host activity for the auth key through a
 * fragment event that carries no bundle.
 */
package app.band.receiver;

import android.content.DialogInterface;

import app.management.AppManagementFragment;

import com.quadalor.mikun.FragmentEventType;
import com.quadalor.mikun.MainEntryActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final Object owner;

    public ConfirmClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = owner;
        switch (mode) {
            case 0:
                int stateNone = MainEntryActivity.STATE_NONE;
                ((MainEntryActivity) obj).finish();
                break;
            default:
                AppManagementFragment fragment = (AppManagementFragment) obj;
                // If the fragment has no host activity, the click is ignored; both paths end the
                // switch the same way.
                if (fragment.hostActivity != null) {
                    fragment.hostActivity.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_GET_AUTH_KEY, null);
                    break;
                }
                break;
        }
    }
}
