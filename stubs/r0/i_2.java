package r0;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Stands in for the device list's divider under its obfuscated name: a vertical
 * DividerItemDecoration.
 */
public class i_2 extends DividerItemDecoration {
    public i_2(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }
}
