/*
 * Serves the landing fragment twice: as the activity-result callback that turns a returned package
 * and version into an install or uninstall confirmation, and as the pull-to-refresh listener that
 * fetches band apps again for the selected device model.
 */
package app.landing.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.ui.landing.BandAppLandingFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class BandAppLandingListener implements ActivityResultCallback<ActivityResult>, OnRefreshListener {
   public final BandAppLandingFragment fragment;

   public BandAppLandingListener(BandAppLandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onActivityResult(ActivityResult activityResult) {
      BandAppLandingFragment fragment = this.fragment;
      // Acts only when the result is RESULT_OK, data is present and TARGET_PKG is set. Every other
      // result is ignored.
      if (activityResult.getResultCode() == Activity.RESULT_OK) {
         Intent data = activityResult.getData();
         if (data != null) {
            String targetPackage = data.getStringExtra("TARGET_PKG");
            // TARGET_VERSION may be absent and is passed on as null. A missing
            // AUTO_UNINSTALL_AFTER_CONNECT reads as false, which leads to the install dialog.
            String targetVersion = data.getStringExtra("TARGET_VERSION");
            boolean autoUninstall = data.getBooleanExtra("AUTO_UNINSTALL_AFTER_CONNECT", false);
            if (targetPackage != null) {
               if (autoUninstall) {
                  fragment.showUninstallConfirmDialog(targetPackage);
               } else {
                  fragment.showInstallConfirmDialog(targetPackage, targetVersion);
               }
            }
         }
      }

   }

   @Override
   public void onRefresh(RefreshLayout refreshLayout) {
      BandAppLandingFragment fragment = this.fragment;
      String deviceType = fragment.selectedDeviceType;
      if (deviceType != null) {
         // selectedDeviceType holds an enum constant name; valueOf throws IllegalArgumentException
         // for any other string. The fetch gets the descriptor's model string, not that name.
         String realModel = DeviceType.valueOf(deviceType).getDescriptor().getModel();
         fragment.appInstallHelper.fetchBandApps(realModel, fragment);
      } else {
         // With no device chosen there is nothing to fetch, so the refresh indicator is stopped at
         // once.
         refreshLayout.finishRefresh();
      }

   }
}
