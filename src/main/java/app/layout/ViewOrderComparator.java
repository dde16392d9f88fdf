package app.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.PrefetchTask;
import androidx.core.view.ViewCompat;
import app.viewcompat.ViewCompatHelper;
import app.widget.OrderedItem;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * kind selects the ordering; any kind other than 0, 1 and 2 compares OrderedItem.order ascending.
 */
public final class ViewOrderComparator implements Comparator {
    public final int kind;

    public ViewOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                View f0 = (View) a;
                View f1 = (View) b;
                // Reads ViewCompatHelper's static map, which initializes that class
                WeakHashMap animatorMap = ViewCompatHelper.animatorMap;
                // Higher Z sorts first.
                float z1 = ViewCompat.getZ(f0);
                float z2 = ViewCompat.getZ(f1);
                if (z1 > z2) {
                    return -1;
                } else if (z1 < z2) {
                    return 1;
                }
                return 0;
            case 1:
                View v0 = (View) a;
                View v1 = (View) b;
                // Ascending by top edge.
                return v0.getTop() - v1.getTop();
            case 2:
                PrefetchTask c0 = (PrefetchTask) a;
                PrefetchTask c1 = (PrefetchTask) b;
                final RecyclerView view0 = c0.view;
                // Tasks with a view sort before tasks without one.
                if ((view0 == null) != (c1.view == null)) {
                    return view0 == null ? 1 : -1;
                }
                // Immediate tasks sort before the rest. Tasks that agree on immediacy compare by
                // higher score first, then by lower viewVelocity.
                if (c0.immediate == c1.immediate) {
                    final int scoreDiff = c1.score - c0.score;
                    if (scoreDiff != 0) {
                        return scoreDiff;
                    }
                    final int viewVelocityDiff = c0.viewVelocity - c1.viewVelocity;
                    if (viewVelocityDiff != 0) {
                        return viewVelocityDiff;
                    }
                    return 0;
                }
                return c0.immediate ? -1 : 1;
            default:
                OrderedItem t0 = (OrderedItem) a;
                OrderedItem t1 = (OrderedItem) b;
                return t0.order - t1.order;
        }
    }
}
