package app.landing.callbacks;

import app.band.receiver.StringIds;

import android.app.Dialog;
import android.view.View;

import androidx.lifecycle.B_2;

import com.quadalor.BandManager.BandDeviceManager$ConnectionState;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.ui.landing.BandAppLandingFragment;

import device.BandDeviceHelper;
import dialog.DialogParams;
import dialog.SimpleAlertDialog;
import landingbinding.LandingBinding;
import landingstate.LandingUiState;
import materialdialog.MaterialDialogBuilder;

/**
 * Observer for the landing screen, dispatched by kind:
 *   0 → UI state of the device status header
 *   1 → device connection state (reconnect handling)
 *   2 → connected device changes
 *   other → install progress percentage
 */
public final class LandingObserver implements B_2 {
   public final int kind;
   public final BandAppLandingFragment fragment;

   public LandingObserver(BandAppLandingFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void a(Object value) {
      switch(this.kind) {
      case 0: {
         LandingUiState uiState = (LandingUiState)value;
         BandAppLandingFragment fragment = this.fragment;
         // The header updates only when q() is true and the binding exists. A null state is
         // ignored.
         if (fragment.q()) {
            LandingBinding binding = fragment.binding;
            if (binding != null && uiState != null) {
               binding.statusBadge.setText(uiState.badgeText);
               fragment.binding.statusBadge.setBackgroundResource(uiState.badgeBackground);
               fragment.binding.statusBadge.setTextColor(uiState.badgeTextColor);
               fragment.binding.statusText.setText(uiState.statusText);
               fragment.binding.statusText.setTextColor(uiState.statusTextColor);
               // Style 1 is bold and style 0 is normal.
               fragment.binding.statusText.setTypeface(null, uiState.statusBold ? 1 : 0);
               fragment.binding.hintText.setText(uiState.hintText);
               fragment.binding.hintText.setTextColor(uiState.hintTextColor);
               View hintText = fragment.binding.hintText;
               boolean hintVisible = uiState.hintVisible;
               hintText.setVisibility(hintVisible ? 0 : 8);
               View secondaryRow = fragment.binding.secondaryRow;
               boolean secondaryRowVisible = uiState.secondaryRowVisible;
               secondaryRow.setVisibility(secondaryRowVisible ? 0 : 8);
               // The divider shows only when both the hint and the secondary row are visible. If
               // the hint is shown and the row is hidden, the divider is gone.
               fragment.binding.rowDivider.setVisibility(hintVisible && secondaryRowVisible ? 0 : 8);
               fragment.binding.actionRow.setVisibility(uiState.actionRowVisible ? 0 : 8);
            }
         }
         return;
      }
      case 1: {
         BandDeviceManager$ConnectionState state = (BandDeviceManager$ConnectionState)value;
         BandAppLandingFragment fragment = this.fragment;
         // Reaching INITIALIZED resets all reconnect bookkeeping and hides the help view.
         if (state == BandDeviceManager$ConnectionState.INITIALIZED) {
            fragment.reconnecting = false;
            fragment.reconnectAttempts = 0;
            fragment.authErrorPending = false;
            LandingBinding binding = fragment.binding;
            if (binding != null) {
               binding.reconnectHelpView.setVisibility(8);
            }
         } else if (fragment.reconnecting && (state == BandDeviceManager$ConnectionState.ERROR
               || state == BandDeviceManager$ConnectionState.DISCONNECTED)) {
            // ERROR and DISCONNECTED are handled only while reconnecting is true. It is cleared
            // first, so a second failure event does not open a second dialog.
            fragment.reconnecting = false;
            // An auth error takes priority and does not count as an attempt.
            if (fragment.authErrorPending) {
               fragment.authErrorPending = false;
               if (fragment.q()) {
                  MaterialDialogBuilder builder = new MaterialDialogBuilder(fragment.M());
                  int titleRes = StringIds.reconnect_auth_error_title;
                  DialogParams params = builder.params;
                  params.title = params.context.getText(titleRes);
                  builder.setMessage(StringIds.reconnect_auth_error_message);
                  builder.setNegativeButton("取消", null);
                  builder.setPositiveButton(StringIds.reconnect_auth_error_positive, new ReconnectDialogClickListener(fragment, 2));
                  SimpleAlertDialog dialog = builder.create();
                  dialog.show();
                  BandAppLandingFragment.applyDialogStyle(dialog);
               }
            } else if (++fragment.reconnectAttempts >= 3) {
               LandingBinding binding = fragment.binding;
               if (binding != null) {
                  binding.reconnectHelpView.setVisibility(0);
               }
            } else if (fragment.q()) {
               String deviceName = fragment.deviceViewModel.deviceName.f();
               // A null name counts as UNKNOWN. Only MIBAND10PRO gets its own message.
               int messageRes = (deviceName != null ? DeviceType.fromName(deviceName) : DeviceType.UNKNOWN) == DeviceType.MIBAND10PRO
                     ? StringIds.reconnect_failed_dialog_message_miband10pro
                     : StringIds.reconnect_failed_dialog_message;
               MaterialDialogBuilder builder = new MaterialDialogBuilder(fragment.M());
               builder.params.title = "重连失败";
               builder.setMessage(messageRes);
               builder.setNegativeButton("取消", null);
               builder.setPositiveButton(StringIds.reconnect_failed_dialog_positive, new ReconnectDialogClickListener(fragment, 0));
               SimpleAlertDialog dialog = builder.create();
               dialog.show();
               BandAppLandingFragment.applyDialogStyle(dialog);
            }
         }
         return;
      }
      case 2: {
         GBDevice device = (GBDevice)value;
         BandAppLandingFragment fragment = this.fragment;
         // Only an INITIALIZED device selects the model and requests the app list.
         // refreshDeviceState runs for every value, including null.
         if (device != null) {
            if (device.state == GBDevice.State.INITIALIZED) {
               fragment.selectDeviceModel(device.deviceType.getSpec().getModel());
               BandDeviceHelper bandDeviceHelper = fragment.bandDeviceHelper;
               if (bandDeviceHelper != null) {
                  bandDeviceHelper.requestAppList();
               }
            }
         }
         fragment.refreshDeviceState();
         return;
      }
      default: {
         // The value must be a non-null Integer, or unboxing throws.
         int progress = (Integer)value;
         BandAppLandingFragment fragment = this.fragment;
         Dialog installDialog = fragment.installDialog;
         // Progress is dropped unless the install dialog is showing.
         if (installDialog != null && installDialog.isShowing()) {
            View loadingSpinner = fragment.loadingSpinner;
            // The first progress value swaps the indeterminate spinner for the determinate bar and
            // percentage.
            if (loadingSpinner != null && loadingSpinner.getVisibility() == 0) {
               fragment.loadingSpinner.setVisibility(8);
            }

            View installProgressBar = fragment.installProgressBar;
            if (installProgressBar != null) {
               installProgressBar.setVisibility(0);
               fragment.installProgressBar.setProgress(progress);
            }

            View percentageText = fragment.percentageText;
            if (percentageText != null) {
               percentageText.setVisibility(0);
               fragment.percentageText.setText(progress + "%");
            }

            // Every value of 100 or more that arrives while the dialog is showing posts a finish
            // runnable, 400 ms later.
            if (progress >= 100) {
               fragment.mainHandler.postDelayed(new InstallFinishedRunnable(fragment, 0), 400L);
            }
         }
         return;
      }
      }
   }
}
