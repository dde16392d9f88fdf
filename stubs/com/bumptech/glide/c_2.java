package com.bumptech.glide;

import android.content.Context;
import android.provider.Settings;

/**
 * Stands in for a small helper under an obfuscated name in Glide's package: l(Context) is the
 * device id sent to the server (Settings.Secure's ANDROID_ID).
 */
public final class c_2 {
    private c_2() {
    }

    public static String l(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
