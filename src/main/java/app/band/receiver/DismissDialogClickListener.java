/*
 * Dialog-button handler that only dismisses whichever dialog raised the click.
 */
package app.band.receiver;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
