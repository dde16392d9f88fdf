package app.font;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/**
 * Stands in for the font-request callback under the name app.tasks.TaskRunnable uses: androidx
 * core's FontsContractCompat.FontRequestCallback, which does the work.
 */
public class FontCallback extends FontsContractCompat.FontRequestCallback {
    public void onTypefaceReady(Typeface typeface) {
        onTypefaceRetrieved(typeface);
    }
}
