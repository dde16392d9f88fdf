package app.band.receiver;

import app.band.util.RpkUtils;

import com.quadalor.mikun.BandAppLegacyActivity;

import java.io.File;

import network.DownloadListener;

/**
 * Download listener of the legacy screen's "download latest band apps" (kind 0, the only kind):
 * says when each rpk is saved or failed, and rebuilds the screen's local app list of the band type
 * on the UI thread.
 */
public final class AppDownloadCallback implements DownloadListener, Runnable {
    public final int kind;
    public final BandAppLegacyActivity activity;
    public final String bandType;

    public AppDownloadCallback(int kind, BandAppLegacyActivity activity, String bandType) {
        this.kind = kind;
        this.activity = activity;
        this.bandType = bandType;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onDownloaded(File file) {
        // showToast posts to the main thread itself.
        activity.showToast(activity.getString(StringIds.app_manage_download_complete) + "：" + file.getName());
        activity.runOnUiThread(this);
    }

    @Override
    public void onError(Throwable error) {
        activity.showToast("下载失败：" + error.getMessage());
    }

    @Override
    public void run() {
        activity.appManagementViewModel.deviceMap.setValue(
                RpkUtils.groupVersionsByPackage(RpkUtils.listRpkInfos(activity), bandType));
    }
}
