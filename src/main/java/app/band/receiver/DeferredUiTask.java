/*
 * Delivers one stored int to a target object on run, with kind choosing the target type: an
 * AppUpdateActivity progress bar reached through CompatWrapper.delegate (kind 0), a font
 * callback's failure report (kind 1), or a side sheet's state (any other kind).
 */
package app.band.receiver;

import app.report.CompatWrapper;

import com.quadalor.mikun.AppUpdateActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.core.content.res.ResourcesCompat;

public final class DeferredUiTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * The single int passed on for every kind: a progress value, a failure reason or a sheet
     * state.
     */
    public final int progress;

    public DeferredUiTask(Object object, int progress, int kind) {
        this.kind = kind;
        this.target = object;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AppUpdateActivity) ((CompatWrapper) this.target).delegate).progressBar.setProgress(progress);
                break;
            case 1:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(progress);
                break;
            default:
                // Settles the sheet into the given state.
                ((SideSheetBehavior) this.target).setState(progress);
                break;
        }
    }
}
