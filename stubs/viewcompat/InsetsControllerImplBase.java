package viewcompat;

import android.view.View;

/**
 * Stands in for androidx.core's {@code WindowInsetsControllerCompat.Impl} (package-private in the
 * library): the controller of a view's window insets before API 30.
 */
public class InsetsControllerImplBase {
    public final View view;

    public InsetsControllerImplBase(View view) {
        this.view = view;
    }
}
