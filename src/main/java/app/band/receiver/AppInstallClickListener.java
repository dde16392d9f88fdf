/*
 * Install-button handler for three screens, with the mode deciding how the untyped owner, spinner
 * and packageName fields are cast. Mode 0 installs straight through the activity, using the
 * version selected in the spinner. Mode 1 forwards the package and version to the host activity as
 * a quick-install fragment event. Any other mode treats the owner as a list adapter and the second
 * field as a row holder, then checks the band connection state and the device model before asking
 * the landing fragment to confirm the install. The objects passed in must match the mode, or
 * onClick throws ClassCastException.
 */
package app.band.receiver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import app.landing.callbacks.AppEntry;
import app.landing.callbacks.AppViewHolder;
import app.landing.callbacks.BandAppAdapter;
import app.landing.callbacks.BandAppLandingListener;
import app.landing.callbacks.InstallDialogClickListener;
import app.management.AppManagementFragment;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.device.DeviceType;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.FragmentEventType;
import com.quadalor.ui.landing.BandAppLandingFragment;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class AppInstallClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * The BandAppNewActivity in mode 0, the AppManagementFragment in mode 1, and a BandAppAdapter
     * in any other mode.
     */
    public final Object owner;
    /**
     * A Spinner in modes 0 and 1, and an AppViewHolder in any other mode.
     */
    public final Object spinner;
    /**
     * A package-name String in modes 0 and 1, and an AppEntry in any other mode.
     */
    public final Object packageName;

    public AppInstallClickListener(Object owner, Object spinner, Object packageName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.spinner = spinner;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View v) {
        Object entry = packageName;
        Object selectedSpinner = spinner;
        switch (mode) {
            case 0:
                SharedPreferences sharedPrefs = BandAppNewActivity.sharedPrefs;
                BandAppNewActivity activity = (BandAppNewActivity) owner;
                // The selected spinner item is cast to String, so the spinner must hold strings;
                // with nothing selected, null is passed to installApp as the version.
                String selectedVersion = (String) ((Spinner) selectedSpinner).getSelectedItem();
                activity.installApp((String) entry, selectedVersion);
                break;
            case 1:
                AppManagementFragment fragment = (AppManagementFragment) owner;
                String versionLabel = (String) ((Spinner) selectedSpinner).getSelectedItem();
                // Without a host activity the click is dropped silently; package_name and version
                // are the two keys the event bundle carries.
                if (fragment.hostActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", (String) entry);
                    bundle.putString("version", versionLabel);
                    fragment.hostActivity.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_QUICK_APP_INSTALL, bundle);
                }
                break;
            default:
                BandAppAdapter adapter = (BandAppAdapter) owner;
                AppViewHolder holder = (AppViewHolder) selectedSpinner;
                String appName = (String) holder.versionSpinner.getSelectedItem();
                BandAppLandingListener callback = adapter.installCallback;
                // Nothing happens when the adapter has no install callback or when no version is
                // selected in the row's spinner.
                if (callback != null && appName != null) {
                    AppEntry item = (AppEntry) entry;
                    BandAppLandingFragment targetFragment = callback.fragment;
                    ConnectionState currentState = targetFragment.bandViewModel.connectionState.getValue();
                    // Any state other than INITIALIZED, including null when the LiveData has no
                    // value yet, counts as not connected and shows a dialog asking the user to
                    // connect first; its positive button passes the package and version on to
                    // InstallDialogClickListener.
                    if (currentState != ConnectionState.INITIALIZED) {
                        try {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(targetFragment.requireContext());
                            builder.setTitle("需要先连接设备");
                            builder.setMessage("安装应用到设备需要先连接设备，是否前往连接？");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("前往连接", new InstallDialogClickListener(targetFragment, item.packageName, appName, 1));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                        } catch (Exception e) {
                            targetFragment.launchQuickConnect(item.packageName, appName, false);
                        }
                    } else {
                        // selectedDeviceType must name a DeviceType constant, since valueOf throws
                        // IllegalArgumentException otherwise. The two models are compared ignoring
                        // case, so "abc" and "ABC" match. The mismatch dialog appears only when
                        // both models are known and differ; a null on either side goes to the
                        // install confirmation.
                        String connectedModel = targetFragment.bandViewModel.getConnectedDevice().deviceType.getDescriptor().getModel();
                        String selectedModel = targetFragment.selectedDeviceType != null
                                ? DeviceType.valueOf(targetFragment.selectedDeviceType).getDescriptor().getModel() : null;
                        if (connectedModel != null && selectedModel != null && !connectedModel.equalsIgnoreCase(selectedModel)) {
                            targetFragment.showModelMismatchDialog(connectedModel, selectedModel);
                        } else {
                            targetFragment.showInstallConfirmDialog(item.packageName, appName);
                        }
                    }
                }
                break;
        }
    }
}
