package accessibility;

import android.view.View;

/**
 * Stands in for androidx.core's {@code AccessibilityViewCommand}, in the one-argument shape the
 * code uses: performs an accessibility action on a view.
 */
public interface ViewCommand {
    boolean perform(View view);
}
