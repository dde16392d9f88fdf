/*
 * Dialog button handler bound to one package and version. Kind 0 resolves the package file URI for
 * the selected model, shows a progress dialog that cannot be dismissed, stores that dialog's views
 * on the fragment, and starts the install over the device connection. Any other kind launches
 * quick connect with the auto-uninstall flag false.
 */
package app.landing.callbacks;

import app.band.receiver.LayoutIds;
import app.band.receiver.ViewIds;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.ui.landing.BandAppLandingFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import versioning.VersionComparator;

public final class InstallDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final BandAppLandingFragment fragment;
   public final String packageName;
   public final String version;

   public InstallDialogClickListener(BandAppLandingFragment fragment, String packageName, String version, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.packageName = packageName;
      this.version = version;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0:
         BandAppLandingFragment fragment = this.fragment;
         String deviceType = fragment.selectedDeviceType;
         if (deviceType == null) {
            Toast.makeText(fragment.requireContext(), "请先选择设备型号", Toast.LENGTH_SHORT).show();
         } else {
            String realModel = DeviceType.valueOf(deviceType).getDescriptor().getModel();
            // A null URI means no package matched this package name, model and version; a toast is
            // shown and nothing is installed.
            Uri uri = VersionComparator.findRpkUri(fragment.requireContext(), this.packageName, realModel, this.version);
            if (uri != null) {
               View view = LayoutInflater.from(fragment.requireContext()).inflate(LayoutIds.dialog_progress, null);
               // These views are kept on the fragment because LandingObserver's progress branch
               // later hides the spinner and fills the bar and percentage text.
               fragment.loadingSpinner = (ProgressBar)view.findViewById(ViewIds.progress_bar);
               fragment.installProgressBar = (ProgressBar)view.findViewById(ViewIds.pb_installation);
               fragment.percentageText = (TextView)view.findViewById(ViewIds.tv_percentage);
               ((TextView)view.findViewById(ViewIds.tv_status)).setText("正在安装手环应用，请勿退出！");
               MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
               builder.setView(view);
               builder.setCancelable(false);
               (fragment.installDialog = builder.create()).setCanceledOnTouchOutside(false);
               fragment.installDialog.show();
               com.bumptech.glide.d_2.N(fragment.installDialog);
               if (fragment.installDialog.getWindow() != null) {
                  fragment.installDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
               }

               // The install starts only once the dialog is up, so the first progress value has a
               // dialog to update.
               fragment.bandDeviceHelper.connection.installApp(uri);
            } else {
               Toast.makeText(fragment.requireContext(), "未找到安装包", Toast.LENGTH_SHORT).show();
            }
         }
         return;
      default:
         // The third argument is false here and true in UninstallDialogClickListener.
         this.fragment.launchQuickConnect(this.packageName, this.version, false);
         return;
      }
   }
}
