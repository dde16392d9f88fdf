/*
 * Process-wide singleton that tracks one band connection and exposes its state, current device,
 * scan results and install progress as LiveData. Connect and disconnect drive the BluetoothHelper
 * directly and move connectionState through setConnectionState, which also owns cancelling the
 * connect timeout. Two BandEventReceivers registered in the constructor feed device state and
 * app-install progress back into the same LiveData, and cache the device in preferences once it is
 * initialized. App list and uninstall requests go out as commands only while the helper's device
 * is connected.
 */
package app.band;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import broadcast.BroadcastQueue;
import handlers.CommandHandler;
import deviceinfo.DeviceInfoHandler;
import app.band.receiver.DispatchRunnable;
import app.strings.StringUtils;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;
import com.quadalor.proto.xiaomi.XiaomiProto;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import app.management.BtDeviceInfo;

/**
 * BandDeviceManager 设备管理
 * 连接、断开、应用列表与卸载都转调 BluetoothHelper。
 *
 */
public final class BandDeviceManager implements ConnectionListener {

    /**
     * Singleton instance
     */
    public static BandDeviceManager instance;

    /**
     * setConnectionState cancels the timeout once any state other than CONNECTING or CONNECTED is
     * set, so it runs only if the attempt stalls before authentication ends.
     */
    public final long CONNECT_TIMEOUT_MS = 20_000; // 20 seconds timeout

    /**
     * Application context, so the singleton holds no Activity.
     */
    public final Context context;

    /**
     * Also receives this manager as its ConnectionListener, which requestAppList relies on when it
     * casts the listener back.
     */
    public final BluetoothHelper connection;

    /**
     * LiveData for connection state
     */
    public final MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>(ConnectionState.DISCONNECTED);

    /**
     * LiveData for the current device
     */
    public final MutableLiveData<GBDevice> deviceLiveData = new MutableLiveData<>();

    /**
     * LiveData for scan results
     */
    public final MutableLiveData<List<BtDeviceInfo>> scanResults = new MutableLiveData<>(new ArrayList<>());

    /**
     * LiveData for installation progress
     */
    public final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>(0);

    /**
     * Handler for main thread operations
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single pending timeout runnable, or null; every path that replaces or cancels it removes
     * it from the handler first.
     */
    public DispatchRunnable connectTimeoutTask;

    public BandDeviceManager(Context context) {
        this.context = context.getApplicationContext();
        connection = new BluetoothHelper(this.context, this);

        // Register broadcast receivers for device events
        BandEventReceiver eventReceiver = new BandEventReceiver(this,0);
        // Mode 0 receiver handles device state changes.
        IntentFilter filter = new IntentFilter("com.quadalor.BandManager.gbdevice.action.device_changed");
        BroadcastQueue.getInstance(this.context).registerReceiver(eventReceiver, filter);
        // Mode 1 receiver handles app install progress and status.
        BandEventReceiver extendReceiver = new BandEventReceiver(this,1);
        filter = new IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed");
        BroadcastQueue.getInstance(this.context).registerReceiver(extendReceiver, filter);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized BandDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BandDeviceManager(context);
        }
        return instance;
    }

    /**
     * BluetoothHelper 错误回调到这里
     */
    public final void logError(String message) {
        Log.e("BandDeviceManager", "BT Error: ".concat(message));
    }

    public final void connect(String macAddress, String pairKey) {
        if (macAddress == null || macAddress.isEmpty()) {
            Log.w("BandDeviceManager", "connect: macAddress is null or empty");
            return;
        }

        // Saved so the mode 0 receiver can cache this key with the device once it reaches
        // INITIALIZED.
        if ((pairKey != null) && !pairKey.isEmpty()) {
            PreferenceManager.saveLastAuthKeys(context, pairKey);
        }

        ConnectionState currentState = connectionState.getValue();

        // An established link is torn down first; disconnect sets DISCONNECTED and clears the
        // device before CONNECTING is set below.
        if (currentState == ConnectionState.CONNECTED || currentState == ConnectionState.INITIALIZED) {
            Log.d("BandDeviceManager", "Already connected, disconnect first");
            disconnect();
        } else if (currentState == ConnectionState.CONNECTING) {
            // Retrying the device already being connected keeps that attempt; a different address
            // drops it first.
            if ((connection.device != null) && !macAddress.equals(connection.device.address)) {
                Log.d("BandDeviceManager", "Connecting to different device, disconnect first");
                disconnect();
            } else {
                Log.d("BandDeviceManager", "Already connecting to same device, continuing");
            }
        }

        // The timer is armed only after the state is CONNECTING, and any later state but
        // CONNECTING or CONNECTED cancels it.
        setConnectionState(ConnectionState.CONNECTING);

        // Removes any earlier timer so at most one timeout is pending per attempt.
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }

        connectTimeoutTask = new DispatchRunnable(this, 20);
        handler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MS);
        connection.connect(macAddress);
    }

    /**
     * Cancels the timer, disposes the device support and closes the gatt before publishing
     * DISCONNECTED, so observers see the new state only after the link is released.
     */
    public final void disconnect() {
        Log.d("BandDeviceManager", "Disconnecting device");
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }

        BluetoothHelper helper = connection;
        if (helper.device != null) {
            helper.deviceSupport.dispose();
            helper.device = null;
        }
        BluetoothGatt gatt = helper.gatt;
        if (gatt != null) {
            gatt.disconnect();
            // disconnect is followed by close so the gatt's resources are released; the field is
            // then cleared so a later connect builds a new one.
            helper.gatt.close();
            helper.gatt = null;
        }

        setConnectionState(ConnectionState.DISCONNECTED);
        // LiveData.setValue must run on the main thread, so disconnect and connect are for
        // main-thread callers.
        deviceLiveData.setValue(null);
    }

    /**
     * Sends a request only when the helper has a device, its support object and a live connection;
     * otherwise the error is passed to the listener, which is this manager.
     */
    public final void requestAppList() {
        if ((connection.device != null)
                && (connection.deviceSupport != null)
                && connection.device.isConnected()) {
            connection.deviceSupport.commandHandler.support.sendCommand("request quick app list", 20, 0);
        } else {
            ConnectionListener listener = connection.listener;
            if (listener != null) {
                ((BandDeviceManager) listener).logError("设备未连接，无法获取手环应用信息");
                Log.d("BtConnectionManager", "Device not connected， not able to get band app info.");
            }
        }
    }

    /**
     * The command needs the rpk's SHA-256 cached in DeviceInfoHandler.rpkShas under this id; an
     * unknown id sends nothing and reports nothing.
     */
    public final void uninstallApp(String requestId) {
        if ((connection.device != null)
                && (connection.deviceSupport != null)
                && connection.device.isConnected()) {
            CommandHandler cmdHandler = connection.deviceSupport.commandHandler;
            byte[] sha256Bytes = DeviceInfoHandler.rpkShas.get(requestId);
            if (sha256Bytes != null) {
                String subtitle = StringUtils.appendString("delete rpk ", requestId);
                XiaomiProto.Command.Builder commandBuilder = XiaomiProto.Command.newBuilder()
                        .setType(20)
                        .setSubtype(3);

                XiaomiProto.RpkMessage.Builder rpkMessage = XiaomiProto.RpkMessage.newBuilder()
                        .setRpkDel(XiaomiProto.RpkInfoList.newBuilder()
                                .setId(requestId)
                                .setSha(ByteString.copyFrom(sha256Bytes)));

                XiaomiProto.Command command = commandBuilder.setRpkMessage(rpkMessage).build();
                cmdHandler.support.sendProtobufCommand(subtitle, command);
                // The app list is requested right after the delete so the band reports the updated
                // list.
                cmdHandler.support.sendCommand("request quick app list", 20, 0);
            }
        } else if (connection.listener != null) {
            // When disconnected the failure is only logged; no caller is told.
            Log.e("BandDeviceManager", "Uninstall failed: 设备未连接，无法卸载应用");
        }
    }

    /**
     * True once a connection has reached INITIALIZED at least once, since only the mode 0 receiver
     * writes cached_mac.
     */
    public final boolean hasCachedDevice() {
        return getCachedMac() != null;
    }

    /**
     * The cached getters each read one key from band_device_manager preferences and return null
     * until that key is written.
     */
    public final String getCachedMac() {
        SharedPreferences prefs = this.context.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE);
        String mac = prefs.getString("cached_mac", null);
        return mac;
    }

    public final String getCachedDeviceName() {
        SharedPreferences prefs = this.context.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE);
        String name = prefs.getString("cached_device_name", null);
        return name;
    }

    public final String getCachedDeviceModel() {
        SharedPreferences prefs = this.context.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE);
        String model = prefs.getString("cached_device_model", null);
        return model;
    }

    public final String getCachedAuthKey() {
        SharedPreferences prefs = this.context.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE);
        String authKey = prefs.getString("cached_auth_key", null);
        return authKey;
    }

    /**
     * Scan results from BluetoothHelper; posted, so they arrive in order after the list that
     * startScan clears.
     */
    public final void onDevicesFound(List<BtDeviceInfo> devices) {
        // postValue may be called from any thread, unlike setValue.
        scanResults.postValue(devices);
    }

    /**
     * The scan timed out. Only SCANNING is reset, so a connection begun during the scan keeps its
     * state.
     */
    public final void onScanStopped() {
        if (connectionState.getValue() == ConnectionState.SCANNING) {
            setConnectionState(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Publishes only real changes, but cancels the timeout on every call with a state other than
     * CONNECTING or CONNECTED (the link is up but not yet authenticated), even a repeated one.
     */
    public final void setConnectionState(ConnectionState newState) {
        ConnectionState state = connectionState.getValue();

        if (state != newState) {
            Log.d("BandDeviceManager", "Connection state: " + state + " -> " + newState);
            connectionState.setValue(newState);
        }
        if (newState != ConnectionState.CONNECTING && newState != ConnectionState.CONNECTED
                && connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }
    }

}
