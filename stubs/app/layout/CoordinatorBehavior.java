package app.layout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stands in for androidx.coordinatorlayout's CoordinatorLayout.Behavior, under the name
 * CoordinatorLayoutParams uses; it is that Behavior, with the attach hook taking
 * CoordinatorLayoutParams.
 */
public abstract class CoordinatorBehavior extends CoordinatorLayout.Behavior {

    /**
     * Called when the behavior is attached to the given params; like the library's hook, it does
     * nothing unless a subclass overrides it.
     */
    public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
    }
}
