package textinput;

import android.widget.EditText;

/**
 * Stands in for Material's password-toggle end-icon delegate (package-private in the library) as a
 * library kind of ActionClickListener reads it: the password field and the icon refresh.
 */
public abstract class PasswordToggleDelegate {
    public EditText passwordField;

    public abstract void refreshEndIcon();
}
