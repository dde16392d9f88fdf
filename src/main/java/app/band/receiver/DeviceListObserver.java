/*
 * Mirrors a LiveData list of BtDeviceInfo into a screen's device list for two activities. With
 * kind 0 the activity is cast to BandAppLegacyActivity, and with any other value to
 * QuickConnectActivity. Each change clears the target view model's devices and re-adds every entry
 * in order, so the shown list matches the latest emission. The scanPending flag can cause one
 * emission to be dropped when no scan is running.
 */
package app.band.receiver;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.QuickConnectActivity;

import java.util.List;

import app.management.BtDeviceInfo;
import base.BandBaseActivity;

/**
 * BandAppLegacyActivity / QuickConnectActivity 共用的设备列表观察者
 */
public final class DeviceListObserver implements androidx.lifecycle.Observer {

    public final int kind;
    public final BandBaseActivity activity;
    /**
     * A one-element array, so the creator of this observer and the observer itself read and clear
     * the same flag.
     */
    public final boolean[] scanPending;

    public DeviceListObserver(BandBaseActivity activity, boolean[] scanPending, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scanPending = scanPending;
    }

    @Override
    public void onChanged(Object o) {
        List devices = (List) o;
        switch (kind) {
            case 0: {
                // The flag is cleared before the state check, so it gates a single emission. For
                // example, if the state is anything but SCANNING, that one list is skipped and the
                // next list is applied normally.
                if (scanPending[0]) {
                    scanPending[0] = false;
                    if (((BandAppLegacyActivity) activity).bandScanViewModel.connectionState.getValue() != ConnectionState.SCANNING) {
                        return;
                    }
                }
                ((BandAppLegacyActivity) activity).appManagementViewModel.clearDevices();
                // A null list leaves the device list empty after the clear above.
                if (devices != null) {
                    for (BtDeviceInfo d : (List<BtDeviceInfo>) devices) {
                        ((BandAppLegacyActivity) activity).appManagementViewModel.addDevice(d);
                    }
                }
                break;
            }
            default: { // case 1: QuickConnectActivity
                if (scanPending[0]) {
                    scanPending[0] = false;
                    if (((QuickConnectActivity) activity).connectViewModel.connectionState.getValue() != ConnectionState.SCANNING) {
                        return;
                    }
                }
                ((QuickConnectActivity) activity).viewModel.clearDevices();
                if (devices != null) {
                    for (BtDeviceInfo d : (List<BtDeviceInfo>) devices) {
                        ((QuickConnectActivity) activity).viewModel.addDevice(d);
                    }
                }
                break;
            }
        }
    }
}
