package app.landing.callbacks;

import app.band.AppListListener;
import app.band.receiver.ActionRunnable;

import com.quadalor.ui.landing.BandAppLandingFragment;

/** Receives app metadata for BandAppLandingFragment. */
public final class AppMetadataCallback implements AppListListener {
    public final BandAppLandingFragment fragment;

    public AppMetadataCallback(BandAppLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppsReady(String responseBody) {
        // The body is dropped when the fragment is not added. Otherwise it is handed to the UI
        // thread as ActionRunnable mode 10.
        if (!fragment.isAdded()) return;
        fragment.requireActivity().runOnUiThread(new ActionRunnable(10, this, responseBody));
    }

    @Override
    public void onAppsFailed(String errorMsg) {
        // A failure is only logged. The UI is left unchanged.
        android.util.Log.w("BandAppLanding", "Failed to fetch app metadata: " + errorMsg);
    }
}
