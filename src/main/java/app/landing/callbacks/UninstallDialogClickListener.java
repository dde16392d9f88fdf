/*
 * Dialog button handler bound to one package. Kind 0 shows a non-cancelable indeterminate progress
 * dialog, replaces any earlier pending uninstall runnable, asks the device for its app list and
 * posts AppUninstallRunnable to run 800 ms later. Any other kind launches quick connect with no
 * version and the auto-uninstall flag true.
 */
package app.landing.callbacks;

import app.band.receiver.LayoutIds;
import app.band.receiver.ViewIds;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.ui.landing.BandAppLandingFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class UninstallDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final BandAppLandingFragment fragment;
   public final String packageName;

   public UninstallDialogClickListener(BandAppLandingFragment fragment, String packageName, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.packageName = packageName;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0:
         BandAppLandingFragment fragment = this.fragment;
         // Without a device manager nothing can be requested, so only a toast is shown.
         if (fragment.bandDeviceHelper == null) {
            Toast.makeText(fragment.requireContext(), "设备管理器未就绪", Toast.LENGTH_SHORT).show();
         } else {
            View view = LayoutInflater.from(fragment.requireContext()).inflate(LayoutIds.dialog_progress, null);
            ((ProgressBar)view.findViewById(ViewIds.progress_bar)).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(ViewIds.tv_status)).setText("正在卸载手环应用，请勿退出！");
            // An uninstall reports no percentage, so the bar and percentage text stay hidden and
            // only the spinner shows.
            view.findViewById(ViewIds.pb_installation).setVisibility(View.GONE);
            view.findViewById(ViewIds.tv_percentage).setVisibility(View.GONE);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setView(view);
            builder.setCancelable(false);
            (fragment.uninstallDialog = builder.create()).setCanceledOnTouchOutside(false);
            fragment.uninstallDialog.show();
            com.bumptech.glide.d_2.N(fragment.uninstallDialog);
            if (fragment.uninstallDialog.getWindow() != null) {
               fragment.uninstallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            AppUninstallRunnable pendingAction = fragment.pendingAction;
            Handler mainHandler = fragment.mainHandler;
            if (pendingAction != null) {
               // Cancels an earlier scheduled runnable, so two quick confirmations leave only one
               // pending.
               mainHandler.removeCallbacks(pendingAction);
            }

            fragment.pendingAction = new AppUninstallRunnable(fragment, this.packageName, 1);
            // The app list is requested first, and the runnable is posted to the main handler to
            // run 800 ms after that request.
            fragment.bandDeviceHelper.requestAppList();
            mainHandler.postDelayed(fragment.pendingAction, 800L);
         }
         return;
      default:
         this.fragment.launchQuickConnect(this.packageName, null, true);
         return;
      }
   }
}
