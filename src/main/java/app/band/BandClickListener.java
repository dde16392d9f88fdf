/*
 * Button handler for the band screen: mode 0 starts a connection to a fixed address, any other
 * mode sends the chosen file to the band for install.
 */
package app.band;

import android.net.Uri;
import android.view.View;

import com.quadalor.BandManager.BandManagerActivity;

public final class BandClickListener implements View.OnClickListener {


    public final int mode;

    public final BandManagerActivity activity;

    public BandClickListener(BandManagerActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {

        final BandManagerActivity activity = this.activity;

        switch (mode) {
            case 0:
                activity.bluetoothHelper.connect("00:00:5E:00:53:01");
                break;
            default:
                Uri fileUri = activity.selectedFileUri;
                // With no file chosen yet the click does nothing.
                if (fileUri != null) {
                    activity.bluetoothHelper.installApp(fileUri);
                }
                break;
        }
    }


}
