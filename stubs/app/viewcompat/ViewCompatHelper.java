package app.viewcompat;

import java.util.WeakHashMap;

/**
 * Stands in for the static view maps of androidx.core's ViewCompat, which are not public. Callers
 * only read them, which initializes the class.
 */
public final class ViewCompatHelper {
    /**
     * Property animators by view.
     */
    public static final WeakHashMap animatorMap = new WeakHashMap();

    /**
     * Per-view values by view.
     */
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewCompatHelper() {
    }
}
