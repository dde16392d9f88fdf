package com.bumptech.glide;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stands in for the obfuscated hook that runs after every dialog is shown: N(Dialog) gives the
 * shown dialog's window its dimmed background (the callers set the rounded corners).
 */
public final class d_2 {
    private d_2() {
    }

    public static void N(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
    }
}
