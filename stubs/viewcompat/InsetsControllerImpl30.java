package viewcompat;

import android.view.View;
import android.view.WindowInsetsController;

/**
 * Stands in for androidx.core's {@code WindowInsetsControllerCompat.Impl30} (package-private in
 * the library): the controller of a view's window insets on API 30 and later.
 */
public class InsetsControllerImpl30 {
    public View view;
    public WindowInsetsController insetsController;

    public InsetsControllerImpl30(View view) {
        this.view = view;
    }
}
