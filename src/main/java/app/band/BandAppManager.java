/*
 * Fetches a band model's app catalogue from the server, caches each app's name, icon and intro in
 * preferences, and can queue downloads of apps newer than those installed. fetchBandApps stores
 * its callback and an installed-package snapshot on the manager, and BandAppsDownloadCallback
 * later reads both through the manager, so these fields must be set before the request is sent.
 * fetchAppList only refreshes the cached metadata and reports to an AppListListener.
 */
package app.band;

import app.band.receiver.StringIds;
import app.band.util.RpkUtils;

import android.content.Context;
import android.content.SharedPreferences;

import band.AppFetchCallback;

import com.quadalor.BandManager.api.BandVersionParser;
import com.quadalor.common.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;

public final class BandAppManager {

    public final Context context;

    /**
     * Set by fetchBandApps and read later by BandAppsDownloadCallback, so a second fetch replaces
     * the callback that the first request's results will report to.
     */
    public AppFetchCallback callback;
    /**
     * Locally stored rpk infos, taken at fetch time; compared against server versions to decide
     * what to download.
     */
    public ArrayList installedApps;

    public BandAppManager(Context context) {
        this.context = context;
    }

    /**
     * Each of the three fields is stored on its own: a null or empty field leaves its stored map
     * untouched, and a null app or package name stores nothing.
     */
    public static void saveAppInfo(BandAppManager bandAppManager, BandVersionParser.BandApp app) {
        if (app != null && app.packageName != null) {
            if (app.appName != null && !app.appName.isEmpty()) {
                String packageName = app.packageName;
                String appName = app.appName;
                // Read-modify-write of the whole map: the stored JSON is loaded, this package's
                // entry is put (overwriting any earlier value) and the full map is serialized back
                // under its key.
                Map<String, String> appNames = PreferenceManager.getAppNames(bandAppManager.context);
                appNames.put(packageName, appName);
                Context context = bandAppManager.context;
                String json = PreferenceManager.GSON.toJson(appNames);
                SharedPreferences sharedPreferences = PreferenceManager.getSettingsPreferences(context);
                sharedPreferences.edit().putString("band_app_names", json).apply();
            }
            if (app.appIcon != null && !app.appIcon.isEmpty()) {
                String packageName = app.packageName;
                String appIcon = app.appIcon;
                Map<String, String> appNames = PreferenceManager.getAppIcons(bandAppManager.context);
                appNames.put(packageName, appIcon);

                SharedPreferences sharedPreferences = bandAppManager.context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
                String json = PreferenceManager.GSON.toJson(appNames);
                sharedPreferences.edit().putString("band_app_icons", json).apply();
            }
            if (app.appIntro != null && !app.appIntro.isEmpty()) {
                String packageName = app.packageName;
                String appInfo = app.appIntro;
                Map<String, String> appNames = PreferenceManager.getAppIntros(bandAppManager.context);
                appNames.put(packageName, appInfo);
                SharedPreferences sharedPreferences = bandAppManager.context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
                String json = PreferenceManager.GSON.toJson(appNames);
                sharedPreferences.edit().putString("band_app_intro", json).apply();
            }
        }
    }

    /**
     * An empty or null model fails at once through the callback without any request; the snapshot
     * is still refreshed first.
     */
    public final void fetchBandApps(String model, AppFetchCallback errorCallback) {
        callback = errorCallback;
        // Taken before the request so the download callback compares against the packages present
        // when the fetch began.
        installedApps = RpkUtils.listRpkInfos(context);
        if (model != null && !model.isEmpty()) {
            ApiClient.requestBandApps(model, new BandAppsDownloadCallback(this, model));
        } else {
            if (callback != null) {
                callback.onError(new Throwable(context.getString(StringIds.app_manage_download_error_no_model)));
            }
        }
    }

    /**
     * Leaves callback and installedApps unchanged; only the metadata cache is refreshed.
     */
    public final void fetchAppList(String model, AppListListener listener) {
        if (model != null && !model.isEmpty()) {
            ApiClient.requestBandApps(model, new ModelAppsCallback(this, listener, model));
        } else {
            if (listener != null) {
                listener.onAppsFailed(context.getString(StringIds.app_manage_download_error_no_model));
            }
        }
    }


}
