package app.sidesheet;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Stands in for Material's SideSheetBehavior.StateSettlingTracker (private there) as
 * DispatchRunnable kind 16 uses it: the behavior, its drag helper, the state it settles to, and a
 * new settle step posted on the sheet's view.
 */
public class SettleTracker {
    public final SideSheetBehavior<?> behavior;
    public final ViewDragHelper dragHelper;
    public int targetState;
    public boolean pending;
    public Runnable step;

    public SettleTracker(SideSheetBehavior<?> behavior, ViewDragHelper dragHelper) {
        this.behavior = behavior;
        this.dragHelper = dragHelper;
    }

    public void settleTo(int state) {
        targetState = state;
        if (!pending && step != null && dragHelper != null && dragHelper.getCapturedView() != null) {
            pending = true;
            dragHelper.getCapturedView().postOnAnimation(step);
        }
    }
}
