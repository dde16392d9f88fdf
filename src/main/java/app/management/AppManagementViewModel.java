/*
 * Holds the app-management screen's state as LiveData fields whose starting values are set in the
 * constructor: empty lists, false flags, a zero progress, an empty model set and a fixed initial
 * status text. The add and clear methods edit the list already stored in a field and then pass
 * that same list back to setValue, so observers are notified even though the reference is
 * unchanged; the plain setters forward one value each. All updates use setValue, so callers must
 * be on the main thread.
 */
package app.management;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AppManagementViewModel extends ViewModel {
    public final MutableLiveData authKeys;
    public final MutableLiveData authKeySelected;
    public final MutableLiveData authKeyValid;
    public final MutableLiveData scanning;
    public final MutableLiveData devices;
    public final MutableLiveData connectedDevice;
    public final MutableLiveData connectionStatus;
    public final MutableLiveData searching;
    public final MutableLiveData connected;
    public final MutableLiveData btDevices;
    public final MutableLiveData downloading;
    public final MutableLiveData authKeyFetched;
    public final MutableLiveData deviceOperation;
    public final MutableLiveData downloadVisible;
    public final MutableLiveData authKeyPending;
    public final MutableLiveData downloadProgress;
    public final MutableLiveData latestVersionVisible;
    public final MutableLiveData statusTick;
    public final MutableLiveData deviceMap;
    public final MutableLiveData selectedModels;
    public boolean isViewModelInitialized;

    public AppManagementViewModel() {
        this.authKeys = new MutableLiveData(new ArrayList());
        this.authKeySelected = new MutableLiveData(Boolean.FALSE);
        this.isViewModelInitialized = false;
        this.authKeyValid = new MutableLiveData(Boolean.FALSE);
        this.scanning = new MutableLiveData(Boolean.FALSE);
        this.devices = new MutableLiveData(new ArrayList());
        // connectedDevice, deviceOperation, statusTick and deviceMap start with no value, so their
        // getValue returns null until something is set.
        this.connectedDevice = new MutableLiveData();
        this.connectionStatus = new MutableLiveData("\u672a\u8fde\u63a5");
        this.searching = new MutableLiveData(Boolean.FALSE);
        this.connected = new MutableLiveData(Boolean.FALSE);
        this.btDevices = new MutableLiveData(new ArrayList());
        new MutableLiveData();
        this.downloading = new MutableLiveData(Boolean.FALSE);
        this.authKeyFetched = new MutableLiveData(Boolean.FALSE);
        this.deviceOperation = new MutableLiveData();
        this.downloadVisible = new MutableLiveData(Boolean.FALSE);
        this.authKeyPending = new MutableLiveData(Boolean.FALSE);
        this.downloadProgress = new MutableLiveData(0);
        this.latestVersionVisible = new MutableLiveData(Boolean.FALSE);
        this.statusTick = new MutableLiveData();
        this.deviceMap = new MutableLiveData();
        this.selectedModels = new MutableLiveData(new HashSet());
    }

    /**
     * Null and blank keys are skipped, and matching uses exact equals without trimming. A key
     * repeated in the input is added once, because the first copy is already in the list when the
     * second is checked. The list is changed in place and then passed to setValue.
     */
    public final void addAuthKeys(List<String> authKeys) {
        // Null or empty input returns before setValue, so observers get no notification.
        if (authKeys != null && !authKeys.isEmpty()) {
            List<AuthKeyItem> currentList = (List<AuthKeyItem>) this.authKeys.getValue();
            // When the field holds no list, nothing is added; the constructor stores an empty
            // list, so this happens only if null was set afterwards.
            if (currentList == null) {
                return;
            }
            for (String key : authKeys) {
                if (key != null && !key.trim().isEmpty()) {
                    boolean exists = false;
                    Iterator<AuthKeyItem> it = currentList.iterator();
                    while (it.hasNext()) {
                        // Example: with items [a] and input [a, b, b], a is skipped, the first b
                        // is added, and the second b then matches it, leaving [a, b].
                        if (it.next().keyValue.equals(key)) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        currentList.add(new AuthKeyItem(key));
                    }
                }
            }
            // setValue runs once after the whole batch, even when no key was new.
            this.authKeys.setValue(currentList);
        }
    }

    /**
     * Devices are de-duplicated by address only. The same list is changed and passed back through
     * setValue.
     */
    public final void addDevice(BtDeviceInfo device) {
        MutableLiveData deviceList = this.devices;
        List list = (List) deviceList.getValue();
        // Existing entries must have non-null addresses, since equals is called on them; a new
        // device with a null address matches none of them.
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((BtDeviceInfo) it.next()).address.equals(device.address)) {
                    // A duplicate address returns without setValue, so the stored entry is kept
                    // and observers are not notified.
                    return;
                }
            }
            list.add(device);
            deviceList.setValue(list);
        }
    }

    public final void clearDevices() {
        MutableLiveData deviceList = this.devices;
        List list = (List) deviceList.getValue();
        if (list != null) {
            // The list is emptied in place, so any other holder of that same reference also sees
            // it empty.
            list.clear();
            deviceList.setValue(list);
        }
    }

    public final void setScanning(boolean scanning) {
        this.scanning.setValue(scanning);
    }

    public final void setSearching(boolean searching) {
        this.searching.setValue(searching);
    }

    public final void setStatus(String status) {
        this.connectionStatus.setValue(status);
    }

    public final void setConnectedDevice(BtDeviceInfo device) {
        this.connectedDevice.setValue(device);
    }

    public final void setConnected(boolean connected) {
        this.connected.setValue(connected);
    }

    public final void setAuthKeyPending(boolean pending) {
        this.authKeyPending.setValue(pending);
    }

    public final void setAuthKeyFetched(boolean fetched) {
        this.authKeyFetched.setValue(fetched);
    }

    public final void selectAuthKey(int index) {
        MutableLiveData keyList = this.authKeys;
        List list = (List) keyList.getValue();
        if (list != null) {
            // An out-of-range index leaves every flag unchanged and notifies no one. Otherwise
            // exactly one item ends selected: index 1 in a three-item list gives false, true,
            // false.
            if (index >= 0 && index < list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    ((AuthKeyItem) list.get(i)).selected = i == index;
                }
                keyList.setValue(list);
            }
        }
    }
}
