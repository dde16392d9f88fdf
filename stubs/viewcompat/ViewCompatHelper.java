package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Stands in for androidx.core's {@code ViewCompat} under an invented name: only its map of view
 * animators, which is private in the library.
 */
public final class ViewCompatHelper {
    public static WeakHashMap<View, Object> animatorMap;

    private ViewCompatHelper() {
    }
}
