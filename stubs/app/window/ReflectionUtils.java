package app.window;

import java.lang.reflect.Constructor;

/**
 * Stands in for a library's reflection helper, under the name SwitchComparator's kind 5 uses.
 */
public final class ReflectionUtils {

    /**
     * Orders constructors by parameter count, fewest first.
     */
    public static int compareConstructors(Constructor a, Constructor b) {
        return Integer.compare(a.getParameterCount(), b.getParameterCount());
    }

    private ReflectionUtils() {
    }
}
