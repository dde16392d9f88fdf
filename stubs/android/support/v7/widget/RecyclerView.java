package android.support.v7.widget;

import android.content.Context;

/**
 * Stands in for the support library's RecyclerView, which SmartRefreshLayout tests views against
 * and flings; it is androidx's RecyclerView.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
