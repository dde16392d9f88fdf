/*
 * Routes clicks on landing-screen views to fragment actions by mode: the device-model filter
 * picker (0), matching the filter to the bonded device (1), a connect/disconnect toggle (2) and
 * quick connect (3 and 4). State is read from the fragment's bandViewModel, and results are
 * written back through fragment fields such as retryCount and _binding. Mode 3 starts quick
 * connect whatever the connection state, while mode 4 does so only when disconnected or in error.
 */
package app.landing.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.ui.landing.BandAppLandingFragment;

/** Click handlers of BandAppLandingFragment, selected by mode. */
public final class LandingClickListener implements View.OnClickListener {
    private final int mode;
    private final BandAppLandingFragment fragment;

    public LandingClickListener(BandAppLandingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) { switch (mode) {

            case 0: {
                // With no device labels the click does nothing.
                if (!fragment.deviceLabels.isEmpty()) {
                    String[] labelsArray = fragment.deviceLabels.toArray(new String[0]);
                    int checkedItem = -1;
                    if (fragment.selectedDeviceType != null) {
                        // indexOf gives -1 when the selected name is not in deviceNames, which
                        // leaves no row checked, the same as having no selection.
                        checkedItem = fragment.deviceNames.indexOf(fragment.selectedDeviceType);
                    }
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle("选择设备型号（过滤应用）");
                    // single-choice list of the device labels
                    // A tap goes to DeviceSelectionListener mode 1, which reads the tapped index
                    // back from deviceNames and deviceLabels.
                    builder.setSingleChoiceItems(labelsArray, checkedItem, new DeviceSelectionListener(fragment, 1));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                }
                break;
            }

            case 1: {
                GBDevice currentDevice = fragment.bandViewModel.getBondState().getValue();
                // Without a bonded device the filter is left unchanged, but the warning row is
                // still hidden.
                if (currentDevice != null) {
                    String model = currentDevice.deviceType.getDescriptor().getModel();
                    fragment.selectDeviceByModel(model);
                }
                fragment._binding.llFilterWarning.setVisibility(View.GONE);
                break;
            }

            case 2: {
                ConnectionState state = fragment.bandViewModel.connectionState.getValue();
                // Only INITIALIZED disconnects and only DISCONNECTED or ERROR reconnects; any
                // other state, or a null value, makes the click do nothing.
                if (state == ConnectionState.INITIALIZED) {
                    fragment.bandViewModel.disconnect();
                } else if (state == ConnectionState.DISCONNECTED
                        || state == ConnectionState.ERROR) {
                    fragment.reconnectCachedDevice();
                }
                break;
            }

            case 3: {
                // The retry counter is reset before a user-started quick connect.
                fragment.retryCount = 0;
                // _binding is checked for null before use, here and in mode 4.
                if (fragment._binding != null) fragment._binding.llReconnectHint.setVisibility(View.GONE);
                fragment.launchQuickConnect(null, null, false);
                break;
            }

            case 4: {
                ConnectionState state = fragment.bandViewModel.connectionState.getValue();
                if (state == ConnectionState.DISCONNECTED
                        || state == ConnectionState.ERROR) {
                    fragment.retryCount = 0;
                    if (fragment._binding != null) fragment._binding.llReconnectHint.setVisibility(View.GONE);
                    fragment.launchQuickConnect(null, null, false);
                }
                break;
            }
    } }
}
