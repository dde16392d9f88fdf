package androidx.lifecycle;

import android.app.Activity;

/**
 * Stands in for ReportFragment under its obfuscated name: b(Activity) is injectIfNeededIn.
 */
public final class H_2 {
    private H_2() {
    }

    public static void b(Activity activity) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
