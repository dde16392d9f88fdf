package install;

import java.io.File;

/**
 * Listener of FileDownloader.download: one call per downloaded rpk, or the error that ended the
 * download.
 */
public interface DownloadListener {
    void onDownloadComplete(File file);

    void onDownloadError(Throwable error);

    void onDownloadProgress(int progress);

    void onDownloadCancelled();
}
