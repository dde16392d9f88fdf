/*
 * Handles the server's list of the latest band apps for one band type and downloads each app whose
 * server version is newer than any copy stored locally. Each listed app's display name is also
 * merged into a package-to-name map saved in settings preferences. Downloads run asynchronously
 * through DownloadCallback, and each one passes its result to a new AppDownloadCallback bound to
 * the same activity and band type.
 */
package app.band.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.band.ApiClient;
import app.band.DownloadCallback;
import app.band.ResultCallback;
import app.band.util.RpkUtils;

import com.quadalor.BandManager.api.BandVersionParser;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.google.gson.JsonArray;

import versioning.VersionComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A result callback holding the legacy app screen and the band type; that type both filters local
 * versions and forms part of each download request and file name.
 */
public final class LatestBandAppsCallback implements ResultCallback {
    public final BandAppLegacyActivity activity;
    public final String bandType;

    public LatestBandAppsCallback(BandAppLegacyActivity context, String bandType) {
        activity = context;
        this.bandType = bandType;
    }

    @Override
    public final void onSuccess(Object apps) {

        // The result is expected to be a Gson JsonArray; any other type makes this cast throw.
        List<BandVersionParser.BandApp> bandApps = BandVersionParser.parseBandApps((JsonArray) apps);

        // An empty parsed list only shows a "no compatible band app found" toast; nothing is saved
        // or downloaded.
        if (bandApps.isEmpty()) {
            activity.showToast("未找到适配的手环应用");
        } else {
            boolean isDownloadStarted = false;
            // Local rpk versions for this band type are grouped once per call as package to
            // version list, then looked up per app.
            Map<String, List<String>> groupedLocalVersions = RpkUtils.groupVersionsByPackage((ArrayList) activity.getRpkInfos(), bandType);
            for (BandVersionParser.BandApp bandApp : bandApps) {
                // Save band app names to SharedPreferences
                String packageName = bandApp.packageName;
                String appName = bandApp.appName;
                // For each app the whole name map is read, updated with one entry, serialised to
                // JSON and written back, so earlier names are kept and a repeated package
                // overwrites its name.
                Map<String, String> bandAppNames = PreferenceManager.getAppNames(activity);
                bandAppNames.put(packageName, appName);
                SharedPreferences prefs = PreferenceManager.getSettingsPreferences(activity);
                String json = PreferenceManager.GSON.toJson(bandAppNames);
                prefs.edit().putString("band_app_names", json).apply();
                // latestVersion yields null when the package has no local version, and a null
                // maxVersion always triggers a download.
                String maxVersion = RpkUtils.latestVersion(groupedLocalVersions.get(bandApp.packageName));
                // Download only when the server version is newer than the local one
                if (maxVersion == null || VersionComparator.compare(bandApp.versionCode, maxVersion) > 0) {
                    Context applicationContext = activity.getApplicationContext();
                    // The local file name joins package, band type and server version with colons;
                    // for example, package "p", type "t" and version "1.2" give "p:t:1.2.rpk".
                    String fileName = bandApp.packageName + ":" + bandType + ":" + bandApp.versionCode + ".rpk";
                    AppDownloadCallback downloadCallback = new AppDownloadCallback(0, activity, bandType);
                    ApiClient.createService(30, 300).downloadBandAppNew(bandApp.packageName, bandType, bandApp.versionCode)
                            .enqueue(new DownloadCallback(downloadCallback, applicationContext, fileName));
                    isDownloadStarted = true;
                }
            }
            // The "already the latest version" toast appears only when no app in the list needed a
            // download.
            if (!isDownloadStarted) {
                activity.showToast("当前已是最新版本");
            }
        }
    }

    /**
     * Failures are only logged; the user gets no toast or dialog.
     */
    @Override
    public final void onFailure(Throwable t) {
        Log.e("FetchLatestBandApps", "Error: " + t.getMessage());
    }
}
