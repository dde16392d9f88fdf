package app.landing.callbacks;

import android.view.View;

import com.quadalor.BandManager.BandDeviceManager;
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
                    V1.b_2 builder = new V1.b_2(fragment.M());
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
                GBDevice currentDevice = (GBDevice) fragment.deviceViewModel.currentDevice.d();
                if (currentDevice != null) {
                    String model = currentDevice.deviceType.getInfo().getModel();
                    fragment.selectDeviceByModel(model);
                }
                // The hint is hidden even when there is no current device.
                fragment.binding.currentDeviceHint.setVisibility(View.GONE);
                break;
            }

            case 2: {
                BandDeviceManager.ConnectionState state = (BandDeviceManager.ConnectionState) fragment.deviceViewModel.connectionState.d();
                // INITIALIZED toggles to a disconnect, and DISCONNECTED or ERROR triggers a
                // reconnect. Any other state, null included, is ignored.
                if (state == BandDeviceManager.ConnectionState.INITIALIZED) {
                    fragment.deviceViewModel.disconnect();
                } else if (state == BandDeviceManager.ConnectionState.DISCONNECTED
                        || state == BandDeviceManager.ConnectionState.ERROR) {
                    fragment.reconnectCachedDevice();
                }
                break;
            }

            case 3: {
                // The retry counter is reset before a fresh quick connect.
                fragment.retryCount = 0;
                if (fragment.binding != null) fragment.binding.retryView.setVisibility(View.GONE);
                fragment.launchQuickConnect(null, null, false);
                break;
            }

            case 4: {
                // This mode does the same as mode 3, but only when disconnected or in error, so a
                // connection in progress is not restarted.
                BandDeviceManager.ConnectionState state2 = (BandDeviceManager.ConnectionState) fragment.deviceViewModel.connectionState.d();
                if (state2 == BandDeviceManager.ConnectionState.DISCONNECTED
                        || state2 == BandDeviceManager.ConnectionState.ERROR) {
                    fragment.retryCount = 0;
                    if (fragment.binding != null) fragment.binding.retryView.setVisibility(View.GONE);
                    fragment.launchQuickConnect(null, null, false);
                }
                break;
            }
    } }
}
