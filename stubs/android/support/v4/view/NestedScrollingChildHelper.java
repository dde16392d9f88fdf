package android.support.v4.view;

import android.view.View;

/**
 * Stands in for the support library's NestedScrollingChildHelper, which SmartRefreshLayout
 * creates; it is androidx's helper.
 */
public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
