package f;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Stands in for appcompat's AlertDialog under its obfuscated name; f_2.a() builds it.
 */
public class g extends AlertDialog {
    protected g(Context context, int themeResId) {
        super(context, themeResId);
    }
}
