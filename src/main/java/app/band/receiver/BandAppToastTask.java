/*
 * Runnable whose stage picks an uninstall step or a toast on a BandAppLegacyActivity. message
 * holds either the app name to uninstall or the toast text. Stages 0 and 1 ask the device manager
 * to uninstall the named app and schedule stage 2 or 3, 3.6 seconds later. Those stages call
 * checkUninstallResult with the same name, so the two paths differ only in the follow-up stage
 * number. If starting the uninstall throws, the auth-key-fetched flag is cleared and an error
 * toast is shown instead of the check.
 */
package app.band.receiver;

import android.util.Log;
import android.widget.Toast;

import com.quadalor.mikun.BandAppLegacyActivity;

public final class BandAppToastTask implements Runnable {

    // Selects which action run() performs
    public final int stage;
    public final BandAppLegacyActivity activity;
    public final String message;

    public BandAppToastTask(BandAppLegacyActivity activity, String message, int stage)
    {
        this.stage = stage;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        String message = this.message;
        BandAppLegacyActivity activity = this.activity;
        switch (stage) {
            case 0: {
                try {
                    activity.bandDeviceManager.uninstallApp(message);
                    // 使用handler延时检查卸载状态
                    activity.handler.postDelayed(new BandAppToastTask(activity, message, 2), 3600L);
                } catch (Exception e) {
                    activity.appManagementViewModel.setAuthKeyFetched(false);
                    activity.showToast("应用卸载失败");
                    Log.e("onAppManageQuickAppUninstall", "Uninstall RPK Error: " + e.getMessage());
                }
                return;
            }
            case 1: {
                try {
                    activity.bandDeviceManager.uninstallApp(message);
                    // 使用handler延时检查卸载状态
                    activity.handler.postDelayed(new BandAppToastTask(activity, message, 3), 3600L);
                } catch (Exception e) {
                    activity.appManagementViewModel.setAuthKeyFetched(false);
                    activity.showToast("应用卸载失败");
                    Log.e("onAppManageQuickAppUninstall", "Uninstall RPK Error: " + e.getMessage());
                }
                return;
            }
            case 2: {
                activity.checkUninstallResult(message);
                return;
            }
            case 3: {
                activity.checkUninstallResult(message);
                return;
            }
            default: {
                // The toast is skipped once the activity is finishing or destroyed.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
