package app.landing.callbacks;

import android.view.View;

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
                // With no labels, no picker is shown.
                if (!fragment.deviceLabels.isEmpty()) {
                    String[] labelsArray = (String[]) fragment.deviceLabels.toArray(new String[0]);
                    // -1 leaves nothing checked. That happens when no type is selected, and also
                    // when indexOf cannot find the selected name in deviceNames.
                    int checkedItem = -1;
                    if (fragment.selectedDeviceType != null) {
                        checkedItem = fragment.deviceNames.indexOf(fragment.selectedDeviceType);
                    }
                    V1.b_2 builder = new V1.b_2(fragment.requireContext());
                    f.c_2 params = builder.a;
                    params.d = "选择设备型号（过滤应用）";
                    // single-choice list of the device labels
                    params.m = labelsArray;
                    // A tap goes to DeviceSelectionListener mode 1, which reads the tapped index
                    // back from deviceNames and deviceLabels.
                    params.o = new DeviceSelectionListener(fragment, 1);
                    params.r = checkedItem;
                    params.q = true;
                    f.g dialog = builder.a();
                    dialog.show();
                    BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                }
                break;
            }

            case 1: {
                GBDevice currentDevice = (GBDevice) fragment.bandViewModel.getBondState().d();
                if (currentDevice != null) {
                    String model = currentDevice.deviceType.getDescriptor().getModel();
                    fragment.selectDeviceByModel(model);
                }
                // The hint is hidden even when there is no current device.
                fragment._binding.llFilterWarning.setVisibility(View.GONE);
                break;
            }

            case 2: {
                ConnectionState state = (ConnectionState) fragment.bandViewModel.connectionState.d();
                // INITIALIZED toggles to a disconnect, and DISCONNECTED or ERROR triggers a
                // reconnect. Any other state, null included, is ignored.
                if (state == ConnectionState.INITIALIZED) {
                    fragment.bandViewModel.disconnect();
                } else if (state == ConnectionState.DISCONNECTED
                        || state == ConnectionState.ERROR) {
                    fragment.reconnectCachedDevice();
                }
                break;
            }

            case 3: {
                // The retry counter is reset before a fresh quick connect.
                fragment.retryCount = 0;
                if (fragment._binding != null) fragment._binding.llReconnectHint.setVisibility(View.GONE);
                fragment.launchQuickConnect(null, null, false);
                break;
            }

            case 4: {
                // This mode does the same as mode 3, but only when disconnected or in error, so a
                // connection in progress is not restarted.
                ConnectionState state2 = (ConnectionState) fragment.bandViewModel.connectionState.d();
                if (state2 == ConnectionState.DISCONNECTED
                        || state2 == ConnectionState.ERROR) {
                    fragment.retryCount = 0;
                    if (fragment._binding != null) fragment._binding.llReconnectHint.setVisibility(View.GONE);
                    fragment.launchQuickConnect(null, null, false);
                }
                break;
            }
    } }
}
