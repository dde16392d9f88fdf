/*
 * Static one-call wrappers around the window insets and system bar appearance APIs, which the
 * framework provides from API level 30 on. setSystemBarsAppearance changes only the bits named in
 * its second argument. Each appearance helper therefore touches one flag and leaves the other
 * bar's flag as it was.
 */
package app.band.receiver;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets){
        builder.setInsets(typeMask, insets);
    }
    /**
     * The first argument is the lower bound and the second the upper bound of the animation.
     */
    public static WindowInsetsAnimation.Bounds createBounds(Insets insets1, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets1, insets2);
    }
    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noOp() {
    }

    /** Clears the light status bar appearance. */
    public static void clearLightStatusBars(WindowInsetsController controller) {
        // Appearance 0 under the status-bar mask clears that flag alone.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    /** Sets the light navigation bar appearance. */
    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /** Sets the light status bar appearance. */
    public static void setLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
