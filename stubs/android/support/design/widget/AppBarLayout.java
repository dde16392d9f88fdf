package android.support.design.widget;

import android.content.Context;

/**
 * Stands in for the support library's AppBarLayout, which SmartRefreshLayout looks for inside a
 * CoordinatorLayout and listens to; it is Material's AppBarLayout.
 */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener((com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener)
                (bar, offset) -> listener.onOffsetChanged(this, offset));
    }

    /** The support library's offset listener. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
