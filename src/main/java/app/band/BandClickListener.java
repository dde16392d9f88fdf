package app.band;

import android.net.Uri;
import android.view.View;

import com.quadalor.BandManager.BandManagerActivity;

public final class BandClickListener implements View.OnClickListener {


    public final int mode;

    public final BandManagerActivity activity;

    /**
     * 0 connects to the device picked in the list. Any other value installs the selected file.
     */
    public BandClickListener(BandManagerActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {

        final BandManagerActivity activity = this.activity;

        switch (mode) {
            case 0:
                // The picked device is the one whose GATT the list tap opened. Without a pick the
                // click does nothing.
                if (activity.bluetoothHelper.gatt != null) {
                    activity.bluetoothHelper.connect(activity.bluetoothHelper.gatt.getDevice().getAddress());
                }
                break;
            default:
                Uri fileUri = activity.selectedFileUri;
                // If no file has been picked yet, the click does nothing.
                if (fileUri != null) {
                    activity.bluetoothHelper.installApp(fileUri);
                }
                break;
        }
    }


}
