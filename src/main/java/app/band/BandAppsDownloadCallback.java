/*
 * Handles the server's app catalogue for one model during a download fetch. Each listed app has
 * its metadata cached; then the newest locally installed version of that package is compared with
 * the server's, and a download is queued only when nothing is installed or the server version
 * ranks higher. Errors go to the manager's callback when nothing was queued, the catalogue is
 * empty, or the request failed.
 */
package app.band;

import app.band.receiver.StringIds;
import app.band.util.RpkUtils;

import com.quadalor.BandManager.api.BandVersionParser;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BandAppsDownloadCallback implements ResultCallback {
    public final BandAppManager       manager;
    public final String   model;

    public BandAppsDownloadCallback(BandAppManager BandAppManager, String   string) {
        manager = BandAppManager;
        model = string;
    }

    @Override
    public final void onSuccess(Object object) {
        // The success payload is expected to be a JsonArray; any other type throws here.
        JsonArray jsonArray = (JsonArray) object;
        List<BandVersionParser.BandApp> bandApps = BandVersionParser.parseBandApps(jsonArray);
        boolean bl = bandApps.isEmpty();
        BandAppManager BandAppManager = manager;
        if (!bl) {
            ArrayList arrayList = BandAppManager.installedApps;
            String string = model;
            // Installed versions grouped by package for this model; a package with no entry yields
            // a null latest version.
            Map map = RpkUtils.groupVersionsByPackage(arrayList, string);
            boolean bl2 = false;
            for (BandVersionParser.BandApp app : bandApps) {
                // Metadata is cached for every listed app, including those skipped as up to date.
                BandAppManager.saveAppInfo(BandAppManager, app);
                String installedVer = RpkUtils.latestVersion((List) map.get(app.packageName));
                // Skips only when some version is installed and the comparator returns zero or
                // less for server versus installed; with nothing installed the app is always
                // downloaded.
                if (installedVer != null && versioning.VersionComparator.compare(app.versionCode, installedVer) <= 0) {
                    continue;
                }
                // Name built as package:model:version.rpk, for example "com.a.b:M1:2.0.rpk".
                String fileName = app.packageName + ":" + string + ":" + app.versionCode + ".rpk";
                ApiClient.createService(30, 300).downloadBandAppNew(app.packageName, string, app.versionCode).enqueue(new DownloadCallback(BandAppManager.callback, BandAppManager.context, fileName));
                bl2 = true;
            }
            // bl2 stays false only when every app was skipped, which is reported as already
            // latest.
            if (!bl2 && BandAppManager.callback != null) {
                BandAppManager.callback.onError(new Throwable(BandAppManager.context.getString(StringIds.app_manage_download_error_latest)));
            }
        } else if (BandAppManager.callback != null) {
            BandAppManager.callback.onError(new Throwable(BandAppManager.context.getString(StringIds.app_manage_download_error_no_app)));
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (manager.callback != null) {
            manager.callback.onError(throwable);
        }
    }

}
