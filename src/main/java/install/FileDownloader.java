package install;

import android.content.Context;

import app.band.AppListListener;
import app.band.BandAppManager;

import band.AppFetchCallback;

import java.io.File;

/**
 * The new band-app screen's downloader, over BandAppManager: download fetches the catalogue of a
 * model and saves every app newer than the local rpk; fetchMetadata only caches names, icons and
 * intros.
 */
public final class FileDownloader implements AppFetchCallback {
    public final BandAppManager manager;
    /**
     * Replaced on every download call, like BandAppManager's own callback.
     */
    public DownloadListener listener;

    public FileDownloader(Context context) {
        this.manager = new BandAppManager(context);
    }

    public void download(String model, DownloadListener listener) {
        this.listener = listener;
        manager.fetchBandApps(model, this);
    }

    public void fetchMetadata(String model, AppListListener listener) {
        manager.fetchAppList(model, listener);
    }

    @Override
    public void onError(Throwable error) {
        if (listener != null) {
            listener.onDownloadError(error);
        }
    }

    @Override
    public void onFileReady(File file) {
        if (listener != null) {
            listener.onDownloadComplete(file);
        }
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void onRefreshComplete() {
    }
}
