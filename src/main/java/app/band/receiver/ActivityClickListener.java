/*
 * Click handler whose action is fixed by the mode given at construction: mode 0 closes the given
 * activity, and any other mode opens a new MiAccountLoginDialog over it.
 */
package app.band.receiver;

import android.content.SharedPreferences;
import android.view.View;

import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.MiAccountLoginDialog;

public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; only 0 finishes the activity, and every other value shows the
     * login dialog.
     */
    public final int mode;

    public final BandAppNewActivity activity;

    public ActivityClickListener(BandAppNewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BandAppNewActivity activity = this.activity;
        switch (mode) {
            case 0:
                SharedPreferences sharedPrefs = BandAppNewActivity.sharedPrefs;
                activity.finish();
                break;
            default:
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                // The same activity is passed twice, once as the dialog's context and once as its
                // owner.
                new MiAccountLoginDialog(activity, activity).show();
                break;
        }
    }
}
