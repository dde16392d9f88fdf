/*
 * Backs a band scan screen by exposing the shared BandDeviceManager's LiveData and running scan,
 * connect and disconnect through it. The connection state LiveData is the hub. uiState is mapped
 * from it, and an observer registered in init republishes the connecting hint into devices on
 * every change until release() or onCleared removes it. startScan clears results, sets SCANNING,
 * reloads paired devices, checks the Bluetooth adapter and starts a BLE scan with a delayed
 * dispatch. stopScan and connect check the current state before changing it.
 */
package band.viewmodel

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.band.BandDeviceManager
import app.band.receiver.DispatchRunnable
import app.management.BtDeviceInfo
import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.impl.GBDevice

class BandScanViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Shared manager instance; each LiveData below is the manager's own object, so a value set
     * here or by the manager is seen by both.
     */
    val manager: BandDeviceManager = BandDeviceManager.getInstance(application)

    /** 转发 BandDeviceManager.connectionState */
    @JvmField
    val connectionState: MutableLiveData<ConnectionState> = manager.connectionState

    /** 转发 BandDeviceManager.deviceLiveData */
    val bondState: MutableLiveData<GBDevice?> = manager.deviceLiveData

    /** 扫描结果列表 */
    val scanResults: MutableLiveData<MutableList<BtDeviceInfo>> = manager.scanResults

    /** 转发 BandDeviceManager.progressLiveData */
    val bluetoothState: MutableLiveData<Int> = manager.progressLiveData

    /**
     * 派生的 UI 状态，随连接状态变化重新计算。
     */
    val uiState: LiveData<BandScanUiState> = Transformations.map(connectionState) { connState: ConnectionState? ->
        val state = connState ?: ConnectionState.DISCONNECTED
        // The device comes from bondState first and falls back to the manager's active device. It
        // is read only when connectionState changes, so a bondState change alone does not
        // recompute uiState.
        val dev = bondState.value ?: manager.connection.activeDevice

        // For example, SCANNING gives scanPending true and both deviceInitialized and
        // deviceConnected false. A null state is shown as DISCONNECTED, but scanPending still
        // compares the raw value.
        BandScanUiState(
            connectionState = state,
            deviceInitialized = (state == ConnectionState.INITIALIZED),
            deviceConnected = (state == ConnectionState.CONNECTED),
            deviceName = manager.getCachedDeviceName() ?: "",
            scanPending = (connState == ConnectionState.SCANNING),
            foundBandName = if (dev?.isConnected == true) dev.name else "",
        )
    }

    /** 连接提示的状态，随连接状态更新；refresh() 按当前连接状态重新发布 */
    val devices: MutableLiveData<BandDeviceState> = MutableLiveData()

    /**
     * Ignores the emitted value and rereads the manager's state inside refresh().
     */
    private val stateObserver = Observer<ConnectionState?> { refresh() }

    init {
        // observeForever has no lifecycle owner, so this observer stays registered until release()
        // removes it.
        connectionState.observeForever(stateObserver)
    }

    // ===== 操作方法 =====

    fun getConnectedDevice(): GBDevice? = manager.connection.activeDevice

    fun isConnecting(): Boolean = manager.connectionState.value == ConnectionState.CONNECTING

    /** 连接中或已连接但未初始化时显示连接提示 */
    fun refresh() {
        val state = manager.connectionState.value
        // The hint is true for CONNECTING or CONNECTED and false for INITIALIZED, DISCONNECTED,
        // SCANNING or null.
        devices.value = BandDeviceState(state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED)
    }

    /** 不再跟随连接状态；页面销毁时调用，ViewModel 清除时也会调用 */
    fun release() {
        connectionState.removeObserver(stateObserver)
    }

    override fun onCleared() {
        // Removes the forever observer so the manager's LiveData stops referencing this ViewModel.
        // A second release() does nothing because removing an absent observer has no effect.
        release()
    }

    // ===== 设备操作 =====

    /** 开始扫描 */
    fun startScan() {
        val isConnecting = manager.connectionState.value == ConnectionState.CONNECTING
        // Scanning is refused only while CONNECTING, so a scan may start from CONNECTED or
        // INITIALIZED.
        if (isConnecting) {
            Log.w("BandDeviceManager", "Cannot scan while connecting")
        } else {
            // Results are cleared and the state becomes SCANNING before the adapter is checked; a
            // failed adapter check sets it back to DISCONNECTED.
            manager.scanResults.postValue(mutableListOf())
            manager.setConnectionState(ConnectionState.SCANNING)

            val conn = manager.connection
            conn.devices.clear()
            try {
                // A SecurityException from loading paired devices is logged and the scan goes on
                // with the cleared device list.
                conn.loadPairedDevices()
            } catch (e: SecurityException) {
                Log.w("BandDeviceManager", "BLUETOOTH_CONNECT permission not granted for getPairedDevices", e)
            }

            val adapter = BluetoothAdapter.getDefaultAdapter()
            val listener = conn.listener
            // A missing adapter or disabled Bluetooth reports a message through the listener, if
            // one is set, and leads to DISCONNECTED below.
            val adapterReady = when {
                adapter == null -> {
                    listener?.logError("设备不支持蓝牙")
                    false
                }
                !adapter.isEnabled -> {
                    listener?.logError("请先启用蓝牙")
                    false
                }
                else -> true
            }

            // The null check repeats what adapterReady already implies so that adapter can be
            // smart-cast.
            if (adapterReady && adapter != null) {
                conn.scanner = adapter.bluetoothLeScanner
                Log.d("BtConnectionManager", "start ble scan.")
                // If the connection already reports scanning, no second scan or timeout is
                // started, but the state stays SCANNING from above.
                if (!conn.scanning) {
                    conn.scanning = true
                    conn.scanner.startScan(conn.scanCallback)
                    val DISPATCH_EVENT = 21
                    // 10 秒后结束扫描
                    val scanTimeoutRunnable = DispatchRunnable(conn, DISPATCH_EVENT)
                    // The runnable, carrying the connection and the event code, runs on the
                    // connection's handler after 10000 ms.
                    conn.handler.postDelayed(scanTimeoutRunnable, 10000)
                    listener?.setConnectionState(ConnectionState.SCANNING)
                }
            } else {
                manager.setConnectionState(ConnectionState.DISCONNECTED)
            }
        }
    }

    /** 停止扫描 */
    fun stopScan() {
        // The connection stops its scan first. The state falls back to DISCONNECTED only if it is
        // still SCANNING, so a connection attempt started meanwhile keeps its state.
        manager.connection.stopScan()
        if (manager.connectionState.value == ConnectionState.SCANNING) {
            manager.setConnectionState(ConnectionState.DISCONNECTED)
        }
    }

    /** 连接设备（使用已缓存的 MAC + authKey） */
    fun connect(): Boolean {
        val currentState = manager.connectionState.value
        // Returns false without acting when already connected, initialized or connecting, and also
        // when no device is cached. A true result only means an attempt was started.
        return if (currentState == ConnectionState.CONNECTED
            || currentState == ConnectionState.INITIALIZED
            || currentState == ConnectionState.CONNECTING
        ) {
            false
        } else if (manager.hasCachedDevice()) {
            val mac = manager.getCachedMac()
            val key = manager.getCachedAuthKey()
            // Sets CONNECTING before handing the cached MAC and auth key to the manager.
            manager.setConnectionState(ConnectionState.CONNECTING)
            manager.connect(mac, key)
            true
        } else {
            false
        }
    }

    /** 断开连接 */
    fun disconnect() {
        manager.disconnect()
    }
}
