/*
 * Static helpers over two SharedPreferences files: "settings_preferences" for app metadata, verify
 * status and UI flags, and "auth_prefs" for authentication keys. Maps and lists are stored as JSON
 * strings through Gson. Each writer uses apply, so the value is visible in memory at once while
 * the disk write happens in the background.
 */
package com.quadalor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PreferenceManager {
    public static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass captures the generic Map<String, String> type, which Gson
     * needs to build a typed map instead of a raw one.
     */
    public static final Type STRING_MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * A missing or empty stored string yields a new empty HashMap instead of a Gson parse.
     */
    public static Map<String, String> getAppIntros(Context context) {
        SharedPreferences intros = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        String intro = intros.getString("band_app_intro", "");
        Map<String, String> data = intro.isEmpty() ? new HashMap<>() : GSON.fromJson(intro, STRING_MAP_TYPE);
        return data;
    }

    public static Map<String, String> getAppIcons(Context context) {
        SharedPreferences names = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        String intro = names.getString("band_app_icons", "");
        Map<String, String> data = intro.isEmpty() ? new HashMap<>() : GSON.fromJson(intro, STRING_MAP_TYPE);
        return data;
    }

    /**
     * Same pattern as the two readers above, reaching the same "settings_preferences" file through
     * getSettingsPreferences.
     */
    public static Map<String, String> getAppNames(Context context) {
        SharedPreferences names = getSettingsPreferences(context);
        String intro = names.getString("band_app_names", "");
        Map<String, String> data = intro.isEmpty() ? new HashMap<>() : GSON.fromJson(intro, STRING_MAP_TYPE);
        return data;
    }

    public static SharedPreferences getSettingsPreferences(Context context){
        return context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stores the keys as one opaque string, replacing any earlier value.
     */
    public static void saveLastAuthKeys(Context context, String keys) {
        SharedPreferences.Editor editor = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("band_last_auth_keys", keys).apply();
    }

    /**
     * Returns null when nothing was ever saved, unlike getAuthKeys, which returns an empty list.
     */
    public static String getLastAuthKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE);
        return prefs.getString("band_last_auth_keys", null);
    }

    /**
     * A missing entry yields a new empty list. Otherwise the JSON array written by saveAuthKeys is
     * parsed back into strings.
     */
    public static List<String> getAuthKeys(Context context){
        SharedPreferences prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE);
        String data = prefs.getString("band_auth_keys", null);
        if (data == null) {
            return new ArrayList<>();
        }
        Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(data, type);
    }

    /**
     * Replaces the whole stored list; nothing is merged with what was saved before.
     */
    public static void saveAuthKeys(Context context, List<String> authKeys) {
        SharedPreferences prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE);
        String json = GSON.toJson(authKeys);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("band_auth_keys", json).apply();
    }

    /**
     * Saves one pipe-joined string, for example "addr|name|model". A null argument becomes the
     * text "null" through string concatenation.
     */
    public static void saveLastConnectedDevice(Context context, String address, String name, String model) {
        SharedPreferences prefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        prefs.edit().putString("last_connected_device", address + "|" + name + "|" + model).apply();
    }

    /**
     * Returns 0 when no status has been saved yet.
     */
    public static int getVerifyStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        return prefs.getInt("verify_status", 0);
    }

    public static void saveVerifyStatus(Context context, int status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt("verify_status", status).apply();
    }

    /**
     * Only ever writes false, and nothing in this class sets the flag back to true.
     */
    public static void hidePreConnectDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("show_pre_connect_dialog", false).apply();
    }
}
