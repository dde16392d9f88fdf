package band.viewmodel

/**
 * BandScanViewModel.devices 的值：连接中（尚未初始化）时显示连接提示。
 */
class BandDeviceState(@JvmField val promptVisible: Boolean)
