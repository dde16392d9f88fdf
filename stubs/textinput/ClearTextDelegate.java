package textinput;

import android.widget.EditText;

/**
 * Stands in for Material's clear-text end-icon delegate (package-private in the library) as a
 * library kind of ActionClickListener reads it: the field it clears and the icon refresh.
 */
public abstract class ClearTextDelegate {
    public EditText editText;

    public abstract void refreshEndIcon();
}
