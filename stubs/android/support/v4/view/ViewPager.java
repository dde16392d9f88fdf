package android.support.v4.view;

import android.content.Context;

/**
 * Stands in for the support library's ViewPager, which SmartRefreshLayout tests views against;
 * it is androidx's ViewPager.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
