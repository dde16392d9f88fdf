package V1;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

import com.google.android.material.R;

/**
 * Stands in for Material's MaterialAlertDialogBuilder under its obfuscated name: an f.f_2 alert
 * builder with the theme's materialAlertDialogTheme; f(text, listener) is setPositiveButton.
 */
public class b_2 extends f.f_2 {
    public b_2(Context context) {
        super(context, materialAlertDialogTheme(context));
    }

    public b_2 f(CharSequence text, DialogInterface.OnClickListener listener) {
        b(text, listener);
        return this;
    }

    private static int materialAlertDialogTheme(Context context) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, value, true) ? value.data : 0;
    }
}
