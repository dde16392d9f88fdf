package android.support.v4.view;

import android.view.View;

/**
 * Stands in for the support library's ViewCompat with the one method SmartRefreshLayout calls;
 * hands on to androidx's ViewCompat.
 */
public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
