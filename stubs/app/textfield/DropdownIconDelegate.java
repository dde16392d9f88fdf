package app.textfield;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Stands in for Material's DropdownMenuEndIconDelegate (package-private there) as
 * DispatchRunnable kind 18 uses it: the dropdown field, whether its popup shows, and the end icon
 * that follows it.
 */
public class DropdownIconDelegate {
    public final TextInputLayout layout;
    public final AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;

    public DropdownIconDelegate(TextInputLayout layout, AutoCompleteTextView autoCompleteView) {
        this.layout = layout;
        this.autoCompleteView = autoCompleteView;
    }

    public void updateIcon(boolean popupShown) {
        layout.setEndIconActivated(popupShown);
    }
}
