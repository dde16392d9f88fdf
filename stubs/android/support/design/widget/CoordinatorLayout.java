package android.support.design.widget;

import android.content.Context;

/**
 * Stands in for the support library's CoordinatorLayout, which SmartRefreshLayout tests its
 * content's parents against; it is androidx's CoordinatorLayout.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
