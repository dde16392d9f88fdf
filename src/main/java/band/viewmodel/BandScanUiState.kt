package band.viewmodel

import com.quadalor.BandManager.ConnectionState

/**
 * BandScanViewModel.uiState 的值：连接状态、缓存的设备名与已连接手环的名称。
 */
data class BandScanUiState(
    val connectionState: ConnectionState,
    val deviceInitialized: Boolean,
    val deviceConnected: Boolean,
    val deviceName: String,
    val scanPending: Boolean,
    val foundBandName: String,
)
