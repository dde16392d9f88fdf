/*
 * Runs one of three landing-fragment steps chosen by mode: mode 0 ends an install by clearing the
 * install dialog and its view fields and showing a success dialog, mode 1 ends an app list refresh
 * using the selected device's model, and mode 2 reloads the apps for the selected device.
 */
package app.landing.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.ui.landing.BandAppLandingFragment;

/** Actions of BandAppLandingFragment run after an install and after an app list refresh. */
public final class InstallResultRunnable implements Runnable {
    private final int mode;
    private final BandAppLandingFragment fragment;

    public InstallResultRunnable(BandAppLandingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() { switch (mode) {

            case 0: {
                if (fragment.installDialog != null && fragment.installDialog.isShowing()) fragment.installDialog.dismiss();
                // The install dialog and its view references are cleared whether or not it was
                // still showing.
                fragment.installDialog = null;
                fragment.loadingSpinner = null;
                fragment.installProgressBar = null;
                fragment.percentageText = null;
                // requireContext() throws IllegalStateException on a detached fragment, so the
                // success dialog is built only while the fragment is added.
                if (fragment.isAdded()) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle("安装成功");
                    builder.setMessage("应用已成功安装到手环\n请在手环上查看并使用");
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.setPositiveButton(
                        "我知道了",
                        null
                    ).create();
                    dialog.show();
                    BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                    // ActionRunnable mode 9 gets the success dialog and runs 3600 ms after it is
                    // shown.
                    fragment.mainHandler.postDelayed(new app.band.receiver.ActionRunnable(9, fragment, dialog), 3600);
                }
                break;
            }

            case 1: {
                // The refresh indicator and loading bar are stopped even when no device type is
                // selected.
                fragment._binding.srlAppList.finishRefresh();
                fragment._binding.pbLoadingApps.setVisibility(View.GONE);
                if (fragment.selectedDeviceType != null) {
                    // selectedDeviceType holds a DeviceType constant name, as
                    // DeviceSelectionListener writes it from deviceNames; a name that matches no
                    // constant makes valueOf throw IllegalArgumentException.
                    DeviceType deviceType = DeviceType.valueOf(fragment.selectedDeviceType);
                    fragment.refreshAppList(deviceType.getDescriptor().getModel());
                }
                break;
            }

            case 2: {
                fragment.loadAppsForSelectedDevice();
                break;
            }
    } }
}
