/*
 * Handles a catalogue fetch for the app list screen: every returned app's metadata is cached, then
 * the listener is told the model is ready, or gets an error message on failure.
 */
package app.band;

import app.band.receiver.StringIds;

import com.quadalor.BandManager.api.BandVersionParser;
import com.google.gson.JsonArray;

public final class ModelAppsCallback implements ResultCallback {
    public final BandAppManager     manager;
    public final String             model;
    public final AppListListener    listener;

    public ModelAppsCallback(BandAppManager BandAppManager, AppListListener AppListListener, String   string) {
        manager = BandAppManager;
        listener = AppListListener;
        model = string;
    }

    @Override
    public final void onSuccess(Object object) {
        JsonArray jsonArray = (JsonArray) object;
        for (BandVersionParser.BandApp app : BandVersionParser.parseBandApps(jsonArray)) {
            BandAppManager.saveAppInfo(manager, app);
        }
        if (listener != null) {
            // Called even when the list was empty, since only the caching loop depends on its
            // contents.
            listener.onAppsReady(model);
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (listener != null) {
            // A null throwable falls back to the generic fail string; a throwable whose message is
            // null still passes null.
            listener.onAppsFailed(throwable != null ? throwable.getMessage() : manager.context.getString(StringIds.app_manage_download_error_fail));
        }
    }

}
