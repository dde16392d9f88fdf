package f;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.R;

/**
 * Stands in for appcompat's AlertDialog.Builder under its obfuscated name: a holds the params (f.c_2),
 * b(text, listener) is setPositiveButton and a() is create, which builds an f.g through
 * AlertDialog's public setters.
 */
public class f_2 {
    public final c_2 a = new c_2();
    private final Context context;
    private final int themeResId;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public f_2(Context context) {
        this(context, 0);
    }

    protected f_2(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public f_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public g a() {
        c_2 params = a;
        g dialog = new g(context, themeResId);
        if (params.d != null) {
            dialog.setTitle(params.d);
        }
        if (params.f != null) {
            dialog.setMessage(params.f);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (params.m != null) {
            dialog.setView(createList(dialog, params));
        }
        dialog.setCancelable(params.k);
        if (params.k) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    /**
     * The item list, with the list and item layouts of the dialog's theme, as AlertController
     * makes it: a tap is passed to the listener, and only a plain list closes the dialog.
     */
    private static ListView createList(g dialog, c_2 params) {
        Context themed = dialog.getContext();
        TypedArray attrs = themed.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        int listLayout = attrs.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        int itemLayout = attrs.getResourceId(params.q ? R.styleable.AlertDialog_singleChoiceItemLayout : R.styleable.AlertDialog_listItemLayout, 0);
        attrs.recycle();
        ListView list = (ListView) LayoutInflater.from(themed).inflate(listLayout, null);
        list.setAdapter(new ArrayAdapter<>(themed, itemLayout, android.R.id.text1, params.m));
        if (params.q) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (params.r > -1) {
                list.setItemChecked(params.r, true);
                list.setSelection(params.r);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (params.o != null) {
                params.o.onClick(dialog, position);
            }
            if (!params.q) {
                dialog.dismiss();
            }
        });
        return list;
    }
}
