/*
 * Pushes LiveData changes for the app-management screen into the fragment's bound views and, for
 * some kinds, back into its view model. Most kinds only toggle visibility or text from a Boolean,
 * String, Integer or List. Kinds 0, 1, 6, 9 and 13 also set view-model values, which can in turn
 * wake other observers bound to those fields. Kinds 8 and 9 ignore the delivered value and re-read
 * the view model instead. The owner fragment's binding and viewModel must already exist when a
 * change arrives.
 */
package app.management;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import app.band.receiver.DrawableResources;
import app.band.receiver.FormatPredicate;

import app.band.util.RpkUtils;
import app.band.util.SwitchComparator;
import app.band.util.SwitchFunction;
import app.band.util.SwitchPredicate;

import com.quadalor.BandManager.device.DeviceType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One class serves many bindings. kind, fixed at construction, picks the branch in onChanged(). Each
 * branch casts obj to its own expected type, so a kind paired with the wrong source fails with
 * ClassCastException.
 */
public final class AppManagementObserver implements Observer<Object> {
    /**
     * Chooses the onChanged branch; 0 to 13 have their own cases and every other value uses the
     * default.
     */
    public final int kind;
    public final AppManagementFragment owner;

    public AppManagementObserver(AppManagementFragment appManagementFragment, int kind) {
        this.kind = kind;
        this.owner = appManagementFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        AppManagementFragment appManagementFragment;
        switch (this.kind) {
            case 0:
                BtDeviceInfo btDeviceInfo = (BtDeviceInfo) obj;
                appManagementFragment = this.owner;
                // Lists the RPK infos on the device, keeps those that the SwitchPredicate built
                // from the device's model accepts, maps and sorts them, and stores the result in
                // btDevices; a null device changes nothing.
                if (btDeviceInfo != null) {
                    Collection rpkInfos = RpkUtils.listRpkInfos(appManagementFragment.requireContext());
                    String model = DeviceType.fromName(btDeviceInfo.name).getDescriptor().getModel();
                    List rpkList = (List) rpkInfos.stream().filter(new SwitchPredicate(model, 1))
                            .map(new SwitchFunction(1)).sorted(new SwitchComparator(1)).collect(Collectors.toList());
                    appManagementFragment.viewModel.btDevices.setValue(rpkList);
                    break;
                } else {
                    appManagementFragment.getClass();
                    break;
                }
            case 1:
                final String status = (String) obj;
                appManagementFragment = this.owner;
                // Only redraws the device rows; the adapter's list itself is not replaced here.
                DeviceListAdapter deviceListAdapter = (DeviceListAdapter) appManagementFragment.binding.rvBtDevices.getAdapter();
                if (deviceListAdapter != null) {
                    deviceListAdapter.notifyDataSetChanged();
                }
                // status must be non-null, since equals is called on it. The second literal is the
                // same text connectionStatus starts with; both listed literals set connected to
                // false, and any other status sets it to true.
                if (status.equals("\u5df2\u8fde\u63a5")) {
                    appManagementFragment.viewModel.setConnected(false);
                    break;
                } else if (status.equals("\u672a\u8fde\u63a5")) {
                    appManagementFragment.viewModel.setConnected(false);
                    break;
                } else {
                    appManagementFragment.viewModel.setConnected(true);
                    break;
                }
            case 2:
                Boolean obtaining = (Boolean) obj;
                appManagementFragment = this.owner;
                appManagementFragment.getClass();
                Log.d("AppManagement", "getIsObtainingAuthKey observe is triggered");
                // obj must be a non-null Boolean; a null throws on unboxing.
                appManagementFragment.binding.pbObtainingAuthKey.setVisibility(obtaining.booleanValue() ? View.VISIBLE : View.GONE);
                break;
            case 3:
                appManagementFragment = this.owner;
                // A null obj throws on unboxing here as well.
                appManagementFragment.binding.pbBtSearching.setVisibility(((Boolean) obj).booleanValue() ? View.VISIBLE : View.GONE);
                break;
            case 4:
                appManagementFragment = this.owner;
                appManagementFragment.binding.pbConnectingToDevice.setVisibility(((Boolean) obj).booleanValue() ? View.VISIBLE : View.GONE);
                break;
            case 5:
                Boolean selected = (Boolean) obj;
                appManagementFragment = this.owner;
                // One Boolean drives four views: true shows the selected text, a green indicator
                // and the current-management panel and hides the no-devices message; false does
                // the reverse with a red indicator.
                appManagementFragment.binding.tvDevicesStatus.setText(selected.booleanValue() ? "\u5df2\u9009\u62e9" : "\u672a\u9009\u62e9");
                appManagementFragment.binding.indicatorDevices.setBackgroundResource(selected.booleanValue() ? DrawableResources.status_indicator_green : DrawableResources.status_indicator_red);
                appManagementFragment.binding.tvNoDevicesConnected.setVisibility(selected.booleanValue() ? View.GONE : View.VISIBLE);
                appManagementFragment.binding.llCurrentManagement.setVisibility(selected.booleanValue() ? View.VISIBLE : View.GONE);
                break;
            case 6:
                List list = (List) obj;
                appManagementFragment = this.owner;
                AuthKeyAdapter authKeyAdapter = (AuthKeyAdapter) appManagementFragment.binding.rvAuthKeys.getAdapter();
                if (authKeyAdapter != null) {
                    // The adapter copies the list, so later edits to the view model's list reach
                    // the adapter only through another change.
                    authKeyAdapter.setAuthKeys(list);
                }
                // list must be non-null; authKeySelected becomes true exactly when at least one
                // key exists, so one key gives true and an empty list gives false.
                appManagementFragment.viewModel.authKeySelected.setValue(Boolean.valueOf(!list.isEmpty()));
                break;
            case 7:
                appManagementFragment = this.owner;
                appManagementFragment.updateAppList((Map) obj);
                break;
            case 8:
                appManagementFragment = this.owner;
                // obj is ignored; the map is re-read from deviceMap, and nothing happens while
                // deviceMap holds no value.
                Map map = (Map) appManagementFragment.viewModel.deviceMap.getValue();
                if (map != null) {
                    appManagementFragment.updateAppList(map);
                    break;
                }
                break;
            case 9:
                appManagementFragment = this.owner;
                // Without a connected device this change is ignored. Otherwise the RPK infos are
                // grouped by package for that device's model, and the map is stored in deviceMap,
                // which hands it to deviceMap's observers.
                if (appManagementFragment.viewModel.connectedDevice.getValue() != null) {
                    String deviceModel = DeviceType.fromName(((BtDeviceInfo) appManagementFragment.viewModel.connectedDevice.getValue()).name).getDescriptor().getModel();
                    Map groupVersionsByPackage = RpkUtils.groupVersionsByPackage(RpkUtils.listRpkInfos(appManagementFragment.requireContext()), deviceModel);
                    appManagementFragment.viewModel.deviceMap.setValue(groupVersionsByPackage);
                    break;
                }
                break;
            case 10:
                appManagementFragment = this.owner;
                appManagementFragment.getClass();
                if (((Boolean) obj).booleanValue()) {
                    appManagementFragment.binding.tvDownloadNum.setVisibility(View.VISIBLE);
                    break;
                } else {
                    appManagementFragment.binding.tvDownloadNum.setVisibility(View.GONE);
                    break;
                }
            case 11:
                appManagementFragment = this.owner;
                // A null Integer prints as null in the text rather than throwing, since both the
                // cast and string concatenation accept null.
                appManagementFragment.binding.tvDownloadNum.setText("\u5df2\u4e0b\u8f7d\uff1a" + ((Integer) obj));
                break;
            case 12:
                Boolean obtained = (Boolean) obj;
                appManagementFragment = this.owner;
                // true hides the no-key message and shows the obtained text with a green
                // indicator; false does the reverse with a red one.
                appManagementFragment.binding.tvNoAuthKey.setVisibility(obtained.booleanValue() ? View.GONE : View.VISIBLE);
                appManagementFragment.binding.tvAuthKeyStatus.setText(obtained.booleanValue() ? "\u5df2\u83b7\u53d6" : "\u672a\u83b7\u53d6");
                appManagementFragment.binding.indicatorAuthKey.setBackgroundResource(obtained.booleanValue() ? DrawableResources.status_indicator_green : DrawableResources.status_indicator_red);
                break;
            case 13:
                List deviceInfos = (List) obj;
                appManagementFragment = this.owner;
                DeviceListAdapter deviceAdapter = (DeviceListAdapter) appManagementFragment.binding.rvBtDevices.getAdapter();
                if (deviceAdapter != null) {
                    // The adapter's own list is cleared and refilled, so the same list object is
                    // kept.
                    deviceAdapter.devices.clear();
                    deviceAdapter.devices.addAll(deviceInfos);
                    deviceAdapter.notifyDataSetChanged();
                }
                Log.d("AppManagement", "appManageVM.getBtDevices().observe changes.");
                // scanning becomes true if any device passes FormatPredicate(0), and authKeyValid
                // is true exactly when the list is non-empty.
                boolean anyMatch = deviceInfos.stream().anyMatch(new FormatPredicate(0));
                appManagementFragment.viewModel.setScanning(anyMatch);
                appManagementFragment.viewModel.authKeyValid.setValue(Boolean.valueOf(!deviceInfos.isEmpty()));
                break;
            default:
                appManagementFragment = this.owner;
                // Reached by kind 14 and above or by any negative kind: true hides the no-devices
                // message.
                appManagementFragment.binding.tvNoDevices.setVisibility(((Boolean) obj).booleanValue() ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
