package band;

import java.io.File;

/**
 * Listener of BandAppManager.fetchBandApps: each downloaded rpk arrives through onFileReady, and
 * every failure (no model, no app, already latest, network) through onError.
 */
public interface AppFetchCallback {
    void onError(Throwable error);

    void onFileReady(File file);

    void onCountChanged(int count);

    void onRefreshComplete();
}
