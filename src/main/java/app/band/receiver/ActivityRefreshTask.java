/*
 * Runnable that applies one of three updates to a BandAppNewActivity, picked by the kind fixed at
 * construction. It reads and writes the activity's views, fields and LiveData directly, so it must
 * run on the main thread. BandDeviceObserver posts kind 1 through the activity's mainHandler.
 */
package app.band.receiver;

import android.view.View;

import com.quadalor.BandManager.DeviceModelSupport;
import com.quadalor.mikun.BandAppNewActivity;

import app.band.util.RpkUtils;

import java.util.Map;

/**
 * kind 0 hides the download badge and zeroes the count. kind 1 installs the pending package. Any
 * other kind republishes the app map and counts one more downloaded file.
 */
public final class ActivityRefreshTask implements Runnable {
    public final int kind;
    public final BandAppNewActivity activity;

    public ActivityRefreshTask(BandAppNewActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BandAppNewActivity target;
        switch (this.kind) {
            case 0: {
                target = this.activity;
                target.downloadNumText.setVisibility(View.GONE);
                target.downloadCount = 0;

                break;
            }
            case 1: {
                target = this.activity;
                // The pending package and version go to installApp and are then cleared.
                // BandDeviceObserver schedules this task only while targetPkg is non-null, so a
                // later connected status does not install the same package a second time.
                target.installApp(target.targetPkg, target.targetVersion);
                target.targetPkg = null;
                target.targetVersion = null;

                break;
            }
            default: {
                target = this.activity;
                // With a selected device, the app map is rebuilt from the local package list,
                // filtered by the model key. A null or empty model skips republishing but still
                // counts the download.
                if (target.viewModel.selectedDevice.getValue() != null) {
                    String model;
                    if ((model = target.viewModel.selectedDevice.getValue().getModel()) != null && !model.isEmpty()) {
                        String modelKey = DeviceModelSupport.toModelKey(model);
                        Map appMap = RpkUtils.groupVersionsByPackage(RpkUtils.listRpkInfos(target.getApplicationContext()), modelKey);
                        target.viewModel.apps.setValue(appMap);
                    }

                    target.incrementDownloadCount();
                } else {
                    // Without a selection, the package list is read but the result is discarded.
                    // The current map is set again so observers run again on the same value. A
                    // null map is not republished.
                    RpkUtils.listRpkInfos(target.getApplicationContext());
                    Map availableVersions = (Map)target.viewModel.apps.getValue();
                    if (availableVersions != null) {
                        target.viewModel.apps.setValue(availableVersions);
                    }

                    target.incrementDownloadCount();
                }
            }
        }
    }
}
