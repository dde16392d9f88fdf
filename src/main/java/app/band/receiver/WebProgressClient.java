/*
 * WebChromeClient that mirrors page-load progress into a progress bar, either on the FAQ screen in
 * mode 0 or on the privacy policy screen in any other mode, and hides the bar once loading reaches
 * 100.
 */
package app.band.receiver;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quadalor.mikun.FaqActivity;
import com.quadalor.mikun.PrivacyPolicyActivity;

import base.BandBaseActivity;

public final class WebProgressClient extends WebChromeClient {

    public final int mode;

    public final BandBaseActivity owner;

    public WebProgressClient(BandBaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        switch (mode) {
            case 0:
                // The owner is cast by mode, so an activity that doesn't match throws
                // ClassCastException on the first progress update.
                FaqActivity activity = (FaqActivity) owner;
                activity.progressBar.setProgress(newProgress);
                // At 100 the bar is hidden and is never shown again here, so a later
                // load in the same view shows no progress.
                if (newProgress == 100) {
                    activity.progressBar.setVisibility(View.GONE);
                    break;
                }
                break;
            default:
                // Same handling as mode 0, applied to the privacy policy screen's bar, which
                // likewise is never shown again after it hides.
                PrivacyPolicyActivity privacyActivity = (PrivacyPolicyActivity) owner;
                privacyActivity.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    privacyActivity.progressBar.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }
}
