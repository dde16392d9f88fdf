package imageutil;

import com.bumptech.glide.util.Preconditions;

/**
 * Stands in for Glide's Preconditions under the name the landing list uses.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T arg, String message) {
        return Preconditions.checkNotNull(arg, message);
    }
}
