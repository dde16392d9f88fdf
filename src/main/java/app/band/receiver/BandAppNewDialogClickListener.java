package app.band.receiver;

import android.content.DialogInterface;

import com.quadalor.mikun.BandAppNewActivity;

public final class BandAppNewDialogClickListener implements DialogInterface.OnClickListener {
    public final BandAppNewActivity activity;
    public final int mode;

    public BandAppNewDialogClickListener(BandAppNewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 asks for Bluetooth permissions with request code 1002. Every other mode closes
        // the activity.
        switch (mode) {
            case 0 -> {
                activity.requestBluetoothPermissions(1002);
            }
            default -> {
                activity.finish();
            }
        }
    }
}
