package f;

import android.content.DialogInterface;

/**
 * Stands in for appcompat's AlertController.AlertParams under its obfuscated name: the fields that
 * callers fill in before f_2.a() builds the dialog.
 */
public class c_2 {
    /** Title. */
    public CharSequence d;
    /** Message. */
    public CharSequence f;
    /** Cancelable. */
    public boolean k = true;
    /** List items. */
    public CharSequence[] m;
    /** Listener for a tap on a list item. */
    public DialogInterface.OnClickListener o;
    /** Whether the list is single-choice. */
    public boolean q;
    /** Checked item of a single-choice list, -1 for none. */
    public int r = -1;
}
