package com.quadalor.common;

import android.content.Context;

/**
 * App-wide settings kept in settings_preferences, and the band auth key to connect with.
 */
public abstract class AppConfig {

    /**
     * The auth key last chosen or saved for a band (PreferenceManager's last auth key), or null.
     */
    public static String getApiSecretKey(Context context) {
        return PreferenceManager.getLastAuthKeys(context);
    }

    /**
     * 0 until a level is stored.
     */
    public static int getUnlockLevel(Context context) {
        return PreferenceManager.getSettingsPreferences(context).getInt("unlock_level", 0);
    }

    public static void setUnlockLevel(Context context, int level) {
        PreferenceManager.getSettingsPreferences(context).edit().putInt("unlock_level", level).apply();
    }
}
