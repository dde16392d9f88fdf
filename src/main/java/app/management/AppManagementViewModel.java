package app.management;

import androidx.lifecycle.A_2;
import androidx.lifecycle.W_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Every holder starts with a value except connectedDevice, deviceOperation, statusTick and
 * deviceMap, which start empty.
 */
public class AppManagementViewModel extends W_2 {
    public final A_2 authKeys;
    public final A_2 authKeySelected;
    public final A_2 authKeyValid;
    public final A_2 scanning;
    public final A_2 devices;
    public final A_2 connectedDevice;
    public final A_2 connectionStatus;
    public final A_2 searching;
    public final A_2 connected;
    public final A_2 btDevices;
    public final A_2 downloading;
    public final A_2 authKeyFetched;
    public final A_2 deviceOperation;
    public final A_2 downloadVisible;
    public final A_2 authKeyPending;
    public final A_2 downloadProgress;
    public final A_2 latestVersionVisible;
    public final A_2 statusTick;
    public final A_2 deviceMap;
    public final A_2 selectedModels;
    public boolean isViewModelInitialized;

    public AppManagementViewModel() {
        Boolean bool = Boolean.FALSE;
        this.authKeys = new A_2(new ArrayList());
        this.authKeySelected = new A_2(bool);
        this.isViewModelInitialized = false;
        this.authKeyValid = new A_2(bool);
        this.scanning = new A_2(bool);
        this.devices = new A_2(new ArrayList());
        this.connectedDevice = new A_2();
        // The same string that the observer's kind 1 compares against.
        this.connectionStatus = new A_2("\u672a\u8fde\u63a5");
        this.searching = new A_2(bool);
        this.connected = new A_2(bool);
        this.btDevices = new A_2(new ArrayList());
        new A_2();
        this.downloading = new A_2(bool);
        this.authKeyFetched = new A_2(bool);
        this.deviceOperation = new A_2();
        this.downloadVisible = new A_2(bool);
        this.authKeyPending = new A_2(bool);
        this.downloadProgress = new A_2(0);
        this.latestVersionVisible = new A_2(bool);
        this.statusTick = new A_2();
        this.deviceMap = new A_2();
        this.selectedModels = new A_2(new HashSet());
    }

    /**
     * Null and blank keys are skipped, and matching uses exact equals without trimming. A key
     * repeated in the input is added once, because the first copy is already in the list when the
     * second is checked. The list is changed in place and then passed to i.
     */
    public final void addAuthKeys(List<String> authKeys) {
        if (authKeys != null && !authKeys.isEmpty()) {
            List<AuthKeyItem> currentList = (List<AuthKeyItem>) this.authKeys.d();
            // With no current list there is nothing to add to, so the call does nothing.
            if (currentList == null) {
                return;
            }
            for (String key : authKeys) {
                if (key != null && !key.trim().isEmpty()) {
                    boolean exists = false;
                    Iterator<AuthKeyItem> it = currentList.iterator();
                    while (it.hasNext()) {
                        if (it.next().keyValue.equals(key)) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        currentList.add(new AuthKeyItem(key));
                    }
                }
            }
            this.authKeys.i(currentList);
        }
    }

    /**
     * Devices are de-duplicated by address only. The same list is changed and passed back through
     * i.
     */
    public final void addDevice(BtDeviceInfo device) {
        A_2 deviceList = this.devices;
        List list = (List) deviceList.d();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((BtDeviceInfo) it.next()).address.equals(device.address)) {
                    return;
                }
            }
            list.add(device);
            deviceList.i(list);
        }
    }

    public final void clearDevices() {
        A_2 deviceList = this.devices;
        List list = (List) deviceList.d();
        if (list != null) {
            list.clear();
            deviceList.i(list);
        }
    }

    public final void setScanning(boolean scanning) {
        this.scanning.i(scanning);
    }

    public final void setSearching(boolean searching) {
        this.searching.i(searching);
    }

    public final void setStatus(String status) {
        this.connectionStatus.i(status);
    }

    public final void setConnectedDevice(BtDeviceInfo device) {
        this.connectedDevice.i(device);
    }

    public final void setConnected(boolean connected) {
        this.connected.i(connected);
    }

    public final void setAuthKeyPending(boolean pending) {
        this.authKeyPending.i(pending);
    }

    public final void setAuthKeyFetched(boolean fetched) {
        this.authKeyFetched.i(fetched);
    }

    /**
     * An index outside the list is ignored. Otherwise exactly one item ends up selected.
     */
    public final void selectAuthKey(int index) {
        A_2 keyList = this.authKeys;
        List list = (List) keyList.d();
        if (list != null) {
            if (index >= 0 && index < list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    ((AuthKeyItem) list.get(i)).selected = i == index;
                }
                keyList.i(list);
            }
        }
    }
}
