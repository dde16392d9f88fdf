package android.support.v4.widget;

import android.content.Context;

/**
 * Stands in for the support library's NestedScrollView, which SmartRefreshLayout tests views
 * against and flings; it is androidx's NestedScrollView.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
