package app.viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Stands in for androidx.core's ViewCompat API 21 helpers; hands on to ViewCompat.
 */
public final class ViewCompatApi21 {

    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }

    private ViewCompatApi21() {
    }
}
