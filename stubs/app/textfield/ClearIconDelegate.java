package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Stands in for Material's ClearTextEndIconDelegate (package-private there) as DispatchRunnable
 * kind 17 uses it: the end icon of its TextInputLayout, which the library shows or hides.
 */
public class ClearIconDelegate {
    public final TextInputLayout layout;

    public ClearIconDelegate(TextInputLayout layout) {
        this.layout = layout;
    }

    public void updateIcon(boolean visible) {
        layout.setEndIconVisible(visible);
    }
}
