package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Stands in for the support library's NestedScrollingParentHelper, which SmartRefreshLayout
 * creates; it is androidx's helper.
 */
public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
