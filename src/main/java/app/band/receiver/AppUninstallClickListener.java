/*
 * Uninstall-button handler for the same three screens, with the mode deciding how owner and data
 * are cast. Mode 0 runs the uninstall from the activity: it needs the status to read as connected
 * and both the installing and downloading flags to be false, then marks itself busy, asks the
 * installer to uninstall and schedules a follow-up task on the main handler. Mode 1 forwards the
 * package name to the host activity as a fragment event. Any other mode applies the landing
 * screen's connection and model checks before asking the fragment to confirm the uninstall.
 */
package app.band.receiver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.landing.callbacks.AppEntry;
import app.landing.callbacks.BandAppAdapter;
import app.landing.callbacks.BandAppLandingListener;
import app.landing.callbacks.UninstallDialogClickListener;
import app.management.AppManagementFragment;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.FragmentEventType;
import com.quadalor.ui.landing.BandAppLandingFragment;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class AppUninstallClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * The BandAppNewActivity in mode 0, the AppManagementFragment in mode 1, and a BandAppAdapter
     * in any other mode.
     */
    public final Object owner;
    /**
     * A package-name String in modes 0 and 1, and an AppEntry in any other mode.
     */
    public final Object data;

    public AppUninstallClickListener(int mode, Object owner, Object data) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                String packageName = (String) data;
                BandAppNewActivity activity = (BandAppNewActivity) owner;
                // Connection is judged by comparing the status string with the literal connected
                // text, so any other text, or null, shows the connect-first toast instead.
                if (!"已连接".equals(activity.viewModel.connectionStatus.getValue())) {
                    activity.showToast(activity.getString(StringIds.app_manage_connect_first_hint));
                } else if (activity.viewModel.installing.getValue() != null && !activity.viewModel.installing.getValue()
                        && activity.viewModel.downloading.getValue() != null && !activity.viewModel.downloading.getValue()) {
                    // The uninstall starts only when both flags hold false; a null flag, or one
                    // that is already true, ends the click with no message, so taps made while
                    // busy are ignored.
                    try {
                        // Downloading is set to true before the call and acts as the busy flag
                        // that blocks further taps; the catch block sets it back to false if
                        // uninstall throws.
                        activity.viewModel.downloading.setValue(true);
                        activity.installer.uninstall(packageName);
                        // The follow-up task is stored in activity.errorTask before it is posted
                        // for 3600 ms later, so that field holds the most recently scheduled task.
                        activity.errorTask = new UninstallResultTask(activity, packageName, 1);
                        activity.mainHandler.postDelayed(activity.errorTask, 3600L);
                    } catch (Exception exception) {
                        activity.viewModel.downloading.setValue(false);
                        activity.showToast(activity.getString(StringIds.app_manage_uninstall_fail));
                        Log.e("onAppManageQuickAppUninstall", "Uninstall RPK Error: " + exception.getMessage());
                    }
                }
                break;
            case 1:
                AppManagementFragment fragment = (AppManagementFragment) owner;
                // Without a host activity the click does nothing.
                if (fragment.hostActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", (String) data);
                    fragment.hostActivity.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_QUICK_APP_UNINSTALL, bundle);
                }
                break;
            default:
                BandAppLandingListener callback = ((BandAppAdapter) owner).uninstallCallback;
                // Nothing happens when the adapter has no uninstall callback.
                if (callback != null) {
                    AppEntry item = (AppEntry) data;
                    BandAppLandingFragment targetFragment = callback.fragment;
                    ConnectionState currentState = targetFragment.bandViewModel.connectionState.getValue();
                    // Same rule as the install path: any state but INITIALIZED, null included,
                    // shows a connect-first dialog, and its positive button passes only the
                    // package name.
                    if (currentState != ConnectionState.INITIALIZED) {
                        try {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(targetFragment.requireContext());
                            builder.setTitle("需要先连接设备");
                            builder.setMessage("卸载应用需要先连接设备，是否前往连接？");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("前往连接", new UninstallDialogClickListener(targetFragment, item.packageName, 1));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                        } catch (Exception e) {
                            targetFragment.launchQuickConnect(item.packageName, null, true);
                        }
                    } else {
                        // Models are compared ignoring case, and a null on either side skips the
                        // mismatch dialog and goes straight to the uninstall confirmation.
                        String connectedModel = targetFragment.bandViewModel.getConnectedDevice().deviceType.getDescriptor().getModel();
                        String selectedModel = targetFragment.selectedDeviceType != null
                                ? DeviceType.valueOf(targetFragment.selectedDeviceType).getDescriptor().getModel() : null;
                        if (connectedModel != null && selectedModel != null && !connectedModel.equalsIgnoreCase(selectedModel)) {
                            targetFragment.showModelMismatchDialog(connectedModel, selectedModel);
                        } else {
                            targetFragment.showUninstallConfirmDialog(item.packageName);
                        }
                    }
                }
                break;
        }
    }
}
