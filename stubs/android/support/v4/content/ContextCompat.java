package android.support.v4.content;

import android.content.Context;

/**
 * Stands in for the support library's ContextCompat with the one method SmartRefreshLayout calls;
 * hands on to androidx's ContextCompat.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
