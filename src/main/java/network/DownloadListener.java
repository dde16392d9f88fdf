package network;

import java.io.File;

/**
 * Listener of a DownloadCallback: the download starts, then ends with the saved file or an error.
 * A listener that is also a progress.ProgressListener gets the percentage in between.
 */
public interface DownloadListener {
    void onStarted();

    void onDownloaded(File file);

    void onError(Throwable error);
}
