/*
 * The kind passed in fixes how each value is cast, so an observer must be attached to data of the
 * matching type or the cast throws. All branches work through the shared fragment: its binding,
 * reconnect flags, dialogs and progress views. The connection branch counts failed reconnects and
 * chooses between an auth dialog, a retry dialog and an inline hint. The progress branch drives
 * the views that InstallDialogClickListener stored and schedules the result step at 100 percent.
 */
package app.landing.callbacks;

import app.band.receiver.StringIds;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.band.BandDeviceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.ui.landing.BandAppLandingFragment;

import databinding.FragmentBandAppLandingBinding;
import landingstate.LandingUiState;

/**
 * Observer for the landing screen, dispatched by kind:
 *   0 → UI state of the device status header
 *   1 → device connection state (reconnect handling)
 *   2 → connected device changes
 *   other → install progress percentage
 */
public final class LandingObserver implements Observer<Object> {
   public final int kind;
   public final BandAppLandingFragment fragment;

   public LandingObserver(BandAppLandingFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      switch(this.kind) {
      case 0: {
         LandingUiState uiState = (LandingUiState)value;
         BandAppLandingFragment fragment = this.fragment;
         // The header updates only when the fragment is added and the binding exists. A null
         // state is ignored.
         if (fragment.isAdded()) {
            FragmentBandAppLandingBinding binding = fragment._binding;
            if (binding != null && uiState != null) {
               binding.tvStatusChip.setText(uiState.badgeText);
               fragment._binding.tvStatusChip.setBackgroundResource(uiState.badgeBackground);
               fragment._binding.tvStatusChip.setTextColor(uiState.badgeTextColor);
               fragment._binding.tvDeviceName.setText(uiState.statusText);
               fragment._binding.tvDeviceName.setTextColor(uiState.statusTextColor);
               // Passing a null typeface keeps the default family and changes only the style.
               fragment._binding.tvDeviceName.setTypeface(null, uiState.statusBold ? Typeface.BOLD : Typeface.NORMAL);
               fragment._binding.tvDeviceStatus.setText(uiState.hintText);
               fragment._binding.tvDeviceStatus.setTextColor(uiState.hintTextColor);
               View hintText = fragment._binding.tvDeviceStatus;
               boolean hintVisible = uiState.hintVisible;
               hintText.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
               View secondaryRow = fragment._binding.llDeviceActions;
               boolean secondaryRowVisible = uiState.secondaryRowVisible;
               secondaryRow.setVisibility(secondaryRowVisible ? View.VISIBLE : View.GONE);
               // The divider shows only when both the hint and the secondary row are visible; for
               // example, a visible hint with a hidden row hides it.
               fragment._binding.vActionDivider.setVisibility(hintVisible && secondaryRowVisible ? View.VISIBLE : View.GONE);
               fragment._binding.tvDeviceAction.setVisibility(uiState.actionRowVisible ? View.VISIBLE : View.GONE);
               // The action text is set even while the row is hidden, so it is current when the
               // row shows again.
               fragment._binding.tvDeviceAction.setText(uiState.actionText);
            }
         }
         return;
      }
      case 1: {
         ConnectionState state = (ConnectionState)value;
         BandAppLandingFragment fragment = this.fragment;
         // A successful connection clears every piece of reconnect state and hides the hint, so
         // the next failed attempt counts from zero.
         if (state == ConnectionState.INITIALIZED) {
            fragment.reconnecting = false;
            fragment.retryCount = 0;
            fragment.authErrorPending = false;
            FragmentBandAppLandingBinding binding = fragment._binding;
            if (binding != null) {
               binding.llReconnectHint.setVisibility(View.GONE);
            }
         } else if (fragment.reconnecting && (state == ConnectionState.ERROR
               || state == ConnectionState.DISCONNECTED)) {
            // Only ERROR or DISCONNECTED during a reconnect counts. The flag is cleared first, so
            // a second failure state after it is ignored until reconnecting is set again.
            fragment.reconnecting = false;
            // A pending auth error takes priority: it shows its own dialog and leaves retryCount
            // unchanged.
            if (fragment.authErrorPending) {
               fragment.authErrorPending = false;
               if (fragment.isAdded()) {
                  MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                  builder.setTitle(StringIds.reconnect_auth_error_title);
                  builder.setMessage(StringIds.reconnect_auth_error_message);
                  builder.setNegativeButton("取消", null);
                  builder.setPositiveButton(StringIds.reconnect_auth_error_positive, new DeviceSelectionListener(fragment, 2));
                  AlertDialog dialog = builder.create();
                  dialog.show();
                  BandAppLandingFragment.applyRoundedDialogStyle(dialog);
               }
            } else if (++fragment.retryCount >= 3) {
               FragmentBandAppLandingBinding binding = fragment._binding;
               if (binding != null) {
                  binding.llReconnectHint.setVisibility(View.VISIBLE);
               }
            } else if (fragment.isAdded()) {
               String deviceName = fragment.bandViewModel.getManager().getCachedDeviceName();
               // A null cached name maps to UNKNOWN, which gives the general message. Only
               // MIBAND10PRO gets its own text.
               int messageRes = (deviceName != null ? DeviceType.fromName(deviceName) : DeviceType.UNKNOWN) == DeviceType.MIBAND10PRO
                     ? StringIds.reconnect_failed_dialog_message_miband10pro
                     : StringIds.reconnect_failed_dialog_message;
               MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
               builder.setTitle("重连失败");
               builder.setMessage(messageRes);
               builder.setNegativeButton("取消", null);
               builder.setPositiveButton(StringIds.reconnect_failed_dialog_positive, new DeviceSelectionListener(fragment, 0));
               AlertDialog dialog = builder.create();
               dialog.show();
               BandAppLandingFragment.applyRoundedDialogStyle(dialog);
            }
         }
         return;
      }
      case 2: {
         GBDevice device = (GBDevice)value;
         BandAppLandingFragment fragment = this.fragment;
         if (device != null) {
            // The model is selected and the app list requested only for an initialized device.
            if (device.state == GBDevice.State.INITIALIZED) {
               fragment.selectDeviceByModel(device.deviceType.getDescriptor().getModel());
               BandDeviceManager bandDeviceHelper = fragment.bandDeviceHelper;
               if (bandDeviceHelper != null) {
                  bandDeviceHelper.requestAppList();
               }
            }
         }
         // Runs for every value, including null, so the header also updates when the device goes
         // away.
         fragment.refreshDeviceStatus();
         return;
      }
      default: {
         // The value must be an Integer; null fails on unboxing.
         int progress = (Integer)value;
         BandAppLandingFragment fragment = this.fragment;
         Dialog installDialog = fragment.installDialog;
         // Progress that arrives when no install dialog is showing is dropped.
         if (installDialog != null && installDialog.isShowing()) {
            View loadingSpinner = fragment.loadingSpinner;
            // The first value swaps the indeterminate spinner for the bar and percentage; later
            // values find the spinner already gone.
            if (loadingSpinner != null && loadingSpinner.getVisibility() == View.VISIBLE) {
               fragment.loadingSpinner.setVisibility(View.GONE);
            }

            View installProgressBar = fragment.installProgressBar;
            if (installProgressBar != null) {
               installProgressBar.setVisibility(View.VISIBLE);
               fragment.installProgressBar.setProgress(progress);
            }

            View percentageText = fragment.percentageText;
            if (percentageText != null) {
               percentageText.setVisibility(View.VISIBLE);
               // For example, 42 shows as "42%".
               fragment.percentageText.setText(progress + "%");
            }

            if (progress >= 100) {
               // The result runnable runs 400 ms later, so the 100% state stays on screen until
               // then.
               fragment.mainHandler.postDelayed(new InstallResultRunnable(fragment, 0), 400L);
            }
         }
         return;
      }
      }
   }
}
