/*
 * Handles a dialog tap for the landing fragment, with mode choosing the action: mode 0 reconnects
 * the cached device, mode 1 applies a device-model choice, mode 2 starts quick connect.
 */
package app.landing.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import com.quadalor.ui.landing.BandAppLandingFragment;

public final class DeviceSelectionListener implements DialogInterface.OnClickListener {
    private final int mode;
    private final BandAppLandingFragment fragment;

    public DeviceSelectionListener(BandAppLandingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BandAppLandingFragment fragment = this.fragment;
        switch (mode) {

            case 0: {
                fragment.reconnectCachedDevice();
                break;
            }

            case 1: {
                // which is the tapped row index; deviceNames and deviceLabels must line up with
                // the dialog's rows by index, or the wrong entry is read or get() throws
                // IndexOutOfBoundsException.
                fragment.selectedDeviceType = fragment.deviceNames.get(which);
                Context context = fragment.requireContext();
                context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).edit()
                        .putString("last_selected_device_model", fragment.selectedDeviceType).apply();

                String displayName = fragment.deviceLabels.get(which);
                fragment._binding.tvDeviceFilter.setText(displayName);
                fragment.loadAppsForSelectedDevice();
                fragment.refreshDeviceStatus();
                // Only mode 1 dismisses the dialog itself.
                dialog.dismiss();
                break;
            }

            case 2: {
                fragment.launchQuickConnect(null, null, false);
                break;
            }
    } }
}
