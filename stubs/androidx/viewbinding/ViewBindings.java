package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for androidx.viewbinding's ViewBindings, which no registry here serves: the one member
 * that generated bindings call, findChildViewById, looks the id up below each direct child of the
 * root.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int index = 0; index < group.getChildCount(); index++) {
            T view = group.getChildAt(index).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
