package com.bumptech.glide;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Stands in for small library helpers that share an obfuscated name under Glide's package:
 * e(Context, String) is ContextCompat.checkSelfPermission, j(View, int) is ViewBindings'
 * findChildViewById, and l(Context) is the device id sent to the server (Settings.Secure's
 * ANDROID_ID).
 */
public final class c_2 {
    private c_2() {
    }

    public static int e(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static View j(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int index = 0; index < group.getChildCount(); index++) {
            View view = group.getChildAt(index).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static String l(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
