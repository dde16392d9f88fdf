/*
 * Lists saved band devices, connects to one over Bluetooth and installs app packages onto the
 * connected band. onCreate builds the views and both view models. It registers local receivers for
 * device and device-app change broadcasts and a system receiver for bond-state changes. It then
 * attaches LiveData observers from BandAppViewModel to helper observer objects, each chosen by an
 * integer code. Connecting goes through connectToBtDevice, and installApp runs only while the
 * status reads "已连接" and no install or download is running. onDestroy unregisters all three
 * receivers, dismisses the progress dialog and removes the callbacks it posted on mainHandler.
 */
package com.quadalor.mikun

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.band.receiver.ActivityClickListener
import app.band.receiver.AppListObserver
import app.band.receiver.BandEventReceiver
import app.band.receiver.ActivityRefreshTask
import app.band.receiver.BandDeviceObserver
import app.band.receiver.BooleanValueObserver
import app.band.receiver.BandAppNewDialogClickListener
import app.band.receiver.DispatchRunnable
import app.band.receiver.LayoutIds
import app.band.receiver.UninstallResultTask
import app.band.receiver.StringIds
import app.band.receiver.ViewIds

import band.viewmodel.BandScanViewModel

import base.BandBaseActivity

import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.DeviceModelSupport
import com.quadalor.BandManager.device.DeviceType
import com.quadalor.common.AppConfig
import com.quadalor.xiaomi.DeviceInfo
import com.quadalor.xiaomi.DeviceListStorage

import databinding.ActivityManageBandAppBinding

import install.BandAppInstaller
import install.DownloadListener
import install.FileDownloader

import java.io.File

import versioning.VersionComparator

/**
 * As the DownloadListener, completion posts a refresh task to the UI thread and errors become a
 * toast, while progress and cancellation are ignored.
 */
class BandAppNewActivity : BandBaseActivity(), DownloadListener {

    /**
     * Obtained from BandAppInstaller.getInstance in onCreate, it supplies the target device MAC
     * and the installHelper used by installApp. It is set to null in onDestroy.
     */
    @JvmField
    var installer: BandAppInstaller? = null
    /**
     * Created through AndroidViewModelFactory, it is the source of the connected device, the
     * connection state and the manager that performs connect. onDestroy calls release() on it and
     * then clears it.
     */
    @JvmField
    var bandViewModel: BandScanViewModel? = null

    @JvmField
    val pendingAddresses = HashSet<String>()
    @JvmField
    var fileDownloader: FileDownloader? = null
    @JvmField
    var deviceList: RecyclerView? = null
    @JvmField
    var appListAdapter: DeviceListAdapter? = null
    @JvmField
    var appsContainer: LinearLayout? = null
    @JvmField
    var downloadNumText: TextView? = null
    @JvmField
    var downloadCount = 0
    /**
     * Filled from the TARGET_PKG extra only when the TARGET_DEVICE extra matches a listed device;
     * otherwise it stays null.
     */
    @JvmField
    var targetPkg: String? = null
    /**
     * Filled from the TARGET_VERSION extra under the same condition as targetPkg.
     */
    @JvmField
    var targetVersion: String? = null

    /**
     * Created with this activity and set as the adapter's connectListener. It runs connectDevice
     * for auto-connect in onCreate and startConnection after request code A is granted.
     */
    @JvmField
    var connector: DeviceConnector? = null
    /**
     * Set to true together with pendingBondDevice when connectToBtDevice has to call createBond
     * instead of connecting.
     */
    @JvmField
    var pendingBond = false
    @JvmField
    var pendingBondDevice: BluetoothDevice? = null

    // 清理下载数字任务保持为属性
    @JvmField
    val clearDownloadCountTask = ActivityRefreshTask(this, 0)

    /**
     * Registered with registerReceiver rather than LocalBroadcastManager, because
     * ACTION_BOND_STATE_CHANGED is sent by the system. It is the first thing unregistered in
     * onDestroy.
     */
    @JvmField
    val bondStateReceiver = BandEventReceiver(this, 1)
    /**
     * Registered through LocalBroadcastManager for the device_changed action, so it only receives
     * broadcasts sent through that manager inside this process.
     */
    @JvmField
    val deviceChangedReceiver = DeviceChangedReceiver(this)
    @JvmField
    val deviceAppChangedReceiver = AppChangedReceiver(this)

    /**
     * Bound to the main looper in onCreate and set to null at the end of onDestroy, so
     * incrementDownloadCount only works between those two points.
     */
    @JvmField
    var mainHandler: Handler? = null
    // 安装完成后 DispatchRunnable 3 延时执行它；设备初始化前也要有值，先设为同一刷新任务
    @JvmField
    var timeoutTask: DispatchRunnable? = DispatchRunnable(deviceChangedReceiver, 2)
    /**
     * If set, it is removed from mainHandler in onDestroy.
     */
    @JvmField
    var errorTask: UninstallResultTask? = null
    /**
     * Holds the dialog created by the latest showProgressDialog call; onDestroy dismisses it if it
     * is still showing.
     */
    @JvmField
    var progressDialog: AlertDialog? = null
    /**
     * This bar and the two views after it are looked up inside the dialog layout, so they stay
     * null until showProgressDialog has run.
     */
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var installProgressBar: ProgressBar? = null
    @JvmField
    var percentageText: TextView? = null
    @JvmField
    var dialogShown: Boolean = false

    @JvmField
    var viewModel: BandAppViewModel? = null

    companion object {
        /**
         * Passed to requestBluetoothPermissions. A grant under code A starts the connector, and a
         * denial under either code opens the settings dialog.
         */
        private const val BLUETOOTH_PERMISSIONS_REQUEST_CODE_A = 1001
        private const val BLUETOOTH_PERMISSIONS_REQUEST_CODE_B = 1002

        @JvmField
        var sharedPrefs: SharedPreferences? = null

        /**
         * The body is empty, so calling it has no effect.
         */
        @JvmStatic
        fun onConnectStateChanged(connected: Boolean?) {}

        /**
         * Only the checked flag is used; the compoundButton argument is ignored.
         */
        @JvmStatic
        fun setButtonEnabled(button: Button, compoundButton: CompoundButton, isChecked: Boolean) {
            // 勾选后按钮才可用
            button.isEnabled = isChecked
        }

        /**
         * Orders package names so that any name containing "com.quadalor" comes first and the rest
         * are ordered lexicographically. For example, ("com.quadalor.a", "org.b") gives -1,
         * ("org.b", "com.quadalor.a") gives 1, and two matching names fall back to compareTo. The
         * check is contains, not a prefix test.
         */
        @JvmStatic
        fun compareAppPackage(packageName1: String, packageName2: String): Int {
            val isGeekpackageName1 = packageName1.contains("com.quadalor")
            val isGeekpackageName2 = packageName2.contains("com.quadalor")

            return when {
                // 如果 packageName1 包含 "com.quadalor"，则 packageName1 排在前面
                isGeekpackageName1 && !isGeekpackageName2 -> -1
                // 如果 packageName2 包含 "com.quadalor"，则 packageName2 排在前面
                !isGeekpackageName1 && isGeekpackageName2 -> 1
                // 否则按照字典顺序排序
                else -> packageName1.compareTo(packageName2)
            }
        }
    }

    /**
     * On API 31 and later both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are required; on older
     * versions only ACCESS_FINE_LOCATION is. The return inside the inline forEach leaves the whole
     * function at the first permission that is not granted, so true means every required
     * permission is held.
     */
    fun hasBluetoothPermissions(): Boolean {
        val requiredPermissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ (API 31+)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // Android 11 及以下 - 需要位置权限
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // 检查所有权限
        requiredPermissions.forEach { permission ->
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * Builds the same permission set as hasBluetoothPermissions but asks only for the ones still
     * missing. If all are already granted, no request is made and onRequestPermissionsResult will
     * not be called.
     */
    fun requestBluetoothPermissions(requestCode: Int) {
        val permissionsToRequest = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN)
            permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        val permissionsNeeded = permissionsToRequest.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsNeeded.toTypedArray(),
                requestCode
            )
        }
    }

    /**
     * Connecting first drops a different connected device, then marks the status "连接中" and selects
     * the matching list entry. Only after that does it either connect or start bonding.
     */
    fun connectToBtDevice(btDevice: BluetoothDevice) {

        Log.d("Manage_Band_App", "Trying to connect to device: ${btDevice.name}")

        // 如果已连接的是其他设备，先断开
        val connectedDevice = bandViewModel!!.getConnectedDevice()
        // The current link is dropped only when it is to a different address; reconnecting to the
        // same address leaves it connected.
        if (connectedDevice != null && connectedDevice.isConnected()) {
            if (connectedDevice.address != btDevice.address) {
                // This value is replaced right away by "连接中" below. On the main thread each
                // setValue reaches observers in turn, while two posts from a background thread
                // would deliver only the last one.
                viewModel!!.setConnectionStatus("未连接")
                bandViewModel!!.disconnect()
            }
        }

        // 更新UI状态为"连接中"
        viewModel!!.setConnectionStatus("连接中")

        // 更新 ViewModel 中选中的设备
        val model = viewModel!!
        // The MAC match is exact and case-sensitive, unlike isTargetDeviceListed. postValue means
        // observers see the selection on a later main-loop pass even when called from the main
        // thread.
        val address = btDevice.address
        val devices = model.deviceListData.value
        if (devices != null) {
            for (info in devices) {
                if (info.deviceDetail != null && address == info.deviceDetail.mac) {
                    model.selectedDeviceData.postValue(info)
                    break
                }
            }
        }

        // Only an already bonded device is connected here, using the API secret key. An unbonded
        // device gets createBond and is remembered in pendingBondDevice, and no connect call is
        // made in this method.
        if (btDevice.bondState == BluetoothDevice.BOND_BONDED) {
            // 使用 API secret key 连接
            val apiKey = AppConfig.getApiSecretKey(applicationContext)
            bandViewModel!!.manager.connect(btDevice.address, apiKey)
        } else {
            pendingBond = true
            pendingBondDevice = btDevice
            btDevice.createBond()
        }
    }

    /**
     * Returns false when the installer has no target MAC or the list is null. Otherwise it
     * compares MACs ignoring case, so "AA:BB" matches "aa:bb".
     */
    fun isTargetDeviceListed(): Boolean {

        // 从安装器获取目标设备信息
        val targetDevice = installer!!.getTargetDeviceMac()
        if (TextUtils.isEmpty(targetDevice)) return false

        // 从ViewModel获取设备列表
        val deviceList = viewModel!!.deviceList.value

        if (deviceList == null) return false

        // 遍历设备列表查找匹配项
        for (deviceInfo in deviceList) {
            if (deviceInfo.deviceDetail != null &&
                targetDevice.equals(deviceInfo.deviceDetail.mac, ignoreCase = true)
            ) {
                return true
            }
        }

        return false
    }

    /**
     * 处理下载下来的 APK
     */
    override fun onDownloadComplete(file: File) {
        // The file argument is not used. runOnUiThread runs the task at once on the UI thread and
        // posts it from any other thread.
        runOnUiThread(ActivityRefreshTask(this, 2))
    }

    /**
     * Must run on the main thread, since it changes a view. Each call restarts the 10-second clear
     * timer: calls at 0 s and 4 s leave one clear task due at 14 s.
     */
    fun incrementDownloadCount() {
        downloadCount++;
        downloadNumText!!.visibility = View.VISIBLE
        downloadNumText!!.text = "已下载文件：$downloadCount"

        // 取消之前的任务
        mainHandler!!.removeCallbacks(clearDownloadCountTask)

        // 开始新的清理任务
        mainHandler!!.postDelayed(clearDownloadCountTask, 10000)
    }

    /**
     * Refuses with a toast unless the status is "已连接". A null installing or downloading value
     * counts as busy, and a busy state returns without any toast. The package URI is looked up
     * from the package name, the connected device's descriptor model and the version.
     */
    fun installApp(packageName: String, version: String) {
        if ("已连接" != viewModel!!.connectionStatus.value) {
            showToast(getString(StringIds.app_manage_connect_first_hint))
            return;
        }

        // 仅在没有正在进行的安装和下载时才开始安装
        val installing = viewModel!!.installing.value
        val downloading = viewModel!!.downloading.value
        if (installing != null && !installing && downloading != null && !downloading) {
            try {
                val packageUri = VersionComparator.findRpkUri(
                    this, packageName,
                    bandViewModel!!.getConnectedDevice()!!.deviceType.getDescriptor().model, version
                )

                if (packageUri != null) {
                    installer!!.installHelper.installApp(packageUri)
                } else {
                    showToast(getString(StringIds.app_manage_download_error_no_pkg))
                }
            } catch (e: Exception) {

                showToast(getString(StringIds.app_manage_install_fail))
            }
        }
    }

    /**
     * 显示进度对话框，添加百分比显示
     */
    fun showProgressDialog(message: String?) {
        // 使用自定义布局的Dialog，获取更多控制权限
        val builder = AlertDialog.Builder(this)
        val dialogView =
            LayoutInflater.from(this).inflate(LayoutIds.dialog_progress, null)

        // 设置消息文本
        val statusText = dialogView.findViewById<TextView>(ViewIds.tv_status)!!
        statusText.text = message

        builder.setView(dialogView)
        builder.setCancelable(false)

        progressDialog = builder.create()
        progressDialog!!.setCanceledOnTouchOutside(false)

        progressDialog!!.show()
        com.bumptech.glide.d_2.N(progressDialog)

        // 设置透明背景
        if (progressDialog!!.window != null) {
            progressDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // 获取进度条和百分比文本
        progressBar = dialogView.findViewById(ViewIds.progress_bar)
        installProgressBar = dialogView.findViewById(ViewIds.pb_installation)
        percentageText = dialogView.findViewById(ViewIds.tv_percentage)
    }

    /**
     * Safe to call from any thread, because the toast task always goes through runOnUiThread.
     */
    fun showToast(hint: String?) {
        runOnUiThread(UninstallResultTask(this, hint, 0))
    }

    /**
     * The throwable's message may be null and is passed on unchanged.
     */
    public override fun onDownloadError(t: Throwable) {
        showToast(t.message)

        Log.d("Manage_Band_App", "onDownloadError show toast")
    }

    public override fun onDownloadProgress(progress: Int) {
    }

    public override fun onDownloadCancelled() {
    }

    /**
     * Steps run in order: views, handler and view models, then receivers, stored devices, the
     * initial status, the adapter and the observers. After that come publishing the stored list
     * and auto-connecting to a device passed in the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        val specificUI = ActivityManageBandAppBinding.inflate(layoutInflater)
        setContentView(specificUI.root)

        val activity = this

        mainHandler = Handler(Looper.getMainLooper())
        viewModel = ViewModelProvider(this)[BandAppViewModel::class.java]

        // 初始化安装器
        installer = BandAppInstaller.getInstance(this)
        // 获取并设置BandViewModel
        bandViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())
        )[BandScanViewModel::class.java]

        connector = DeviceConnector(this)

        fileDownloader = FileDownloader(this)

        // The unlock level is raised to 2 only when the sponsor flag is set and the current level
        // is 0; any level above 0 is left as it is.
        if (getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                .getBoolean("sponsor_unlocked", false)
            && AppConfig.getUnlockLevel(this) == 0
        ) {
            AppConfig.setUnlockLevel(this, 2)
        }

        deviceList = specificUI.rvBtDevices

        appsContainer = specificUI.llAppsOfDevice

        // 设置初始隐藏状态
        downloadNumText = specificUI.tvDownloadNum.apply {
            setVisibility(View.GONE)
        }

        val filter = IntentFilter("com.quadalor.BandManager.gbdevice.action.device_changed");
        LocalBroadcastManager.getInstance(
            this
        ).registerReceiver(deviceChangedReceiver, filter);

        val filter2 =
            IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed");
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(deviceAppChangedReceiver, filter2);

        // 注册蓝牙配对状态广播接收器
        val bondFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        registerReceiver(bondStateReceiver, bondFilter)

        // 加载设备列表
        val devices = DeviceListStorage.loadDeviceList(this)

        // 检测已连接设备 - 如果被检测设备已连接，UI状态设置为"已连接"
        val targetDeviceMac = installer!!.getTargetDeviceMac()
        if (!TextUtils.isEmpty(targetDeviceMac)) {
            var found = false
            // 在设备列表中查找匹配的设备
            for (deviceInfo in devices) {
                if (deviceInfo.deviceDetail != null &&
                    targetDeviceMac.equals(deviceInfo.deviceDetail.mac, ignoreCase = true)
                ) {
                    found = true
                    break
                }
            }

            // The status comes from bandViewModel only when the target MAC is in the stored list.
            // INITIALIZED gives "已连接", any other state except DISCONNECTED or ERROR gives "连接中",
            // and an ongoing connection attempt also gives "连接中". Otherwise the status keeps its
            // default "未连接".
            if (found) {
                // 检查当前连接状态
                val connectedDevice = bandViewModel!!.getConnectedDevice()
                val connectionState =
                    bandViewModel!!.connectionState.value
                if (connectedDevice != null && connectionState != null &&
                    connectionState != ConnectionState.DISCONNECTED &&
                    connectionState != ConnectionState.ERROR
                ) {
                    // 更新UI状态为已连接
                    if (connectionState == ConnectionState.INITIALIZED) {
                        viewModel!!.setConnectionStatus("已连接")
                    } else {
                        viewModel!!.setConnectionStatus("连接中")
                    }
                } else if (bandViewModel!!.isConnecting()) {
                    // 有连接尝试正在进行
                    viewModel!!.setConnectionStatus("连接中")
                }
            }
        }

        // 设置按钮监听器
        specificUI.btnLoginAccount.setOnClickListener(ActivityClickListener(activity, 1))

        specificUI.tvNoDevices.setVisibility(View.GONE)
        specificUI.tvNoDevicesConnected.setVisibility(View.GONE)
        specificUI.pbObtainingAuthKey.setVisibility(View.GONE)
        specificUI.pbConnectingToDevice.setVisibility(View.GONE)

        specificUI.ivBackward.setOnClickListener(ActivityClickListener(activity, 0))

        specificUI.tvDownloadLatestApp.setOnClickListener(ConnectClickListener(activity))

        // The adapter starts empty, with nothing selected and status "未连接"; selection is later set
        // from the intent target.
        appListAdapter = DeviceListAdapter()

        appListAdapter!!.devices = ArrayList()
        appListAdapter!!.selectedPosition = RecyclerView.NO_POSITION
        appListAdapter!!.connectionState = "未连接"

        deviceList!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        deviceList!!.setAdapter(appListAdapter)

        // Add divider
        deviceList!!.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        appListAdapter!!.connectListener = connector

        // deviceList has two observers, and the integer argument picks which behavior each helper
        // observer applies.
        viewModel!!.deviceList.observe(activity, BandDeviceObserver(activity, specificUI, 3));
        viewModel!!.deviceList.observe(activity, AppListObserver(activity, 4));
        viewModel!!.selectedDevice.observe(activity, AppListObserver(activity, 5))
        viewModel!!.loading.observe(activity, BandDeviceObserver(activity, specificUI, 0))

        bandViewModel!!.devices.observe(activity, BandDeviceObserver(activity, specificUI, 1))

        viewModel!!.connectionStatus.observe(activity, BandDeviceObserver(activity, specificUI, 2))

        viewModel!!.apps.observe(activity, AppListObserver(activity, 0))

        viewModel!!.installing.observe(activity, AppListObserver(activity, 1))

        viewModel!!.statusCode.observe(activity, AppListObserver(activity, 2))

        viewModel!!.downloading.observe(activity, AppListObserver(activity, 3))

        viewModel!!.syncing.observe(activity, BooleanValueObserver())

        // An empty stored list leaves the initial empty list in place.
        if (devices.isNotEmpty()) {
            viewModel!!.setDeviceList(devices)
        }

        applicationContext
            .getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
            .getBoolean("order_verified", false)

        // 处理目标设备自动连接
        val intent = intent
        // onCreate runs on the main thread, so setDeviceList above used setValue and
        // deviceList.value already holds the stored devices here.
        val targetDevice = intent.getParcelableExtra<DeviceInfo>("TARGET_DEVICE")

        if (targetDevice != null) {
            // 查找匹配的设备索引
            val listedDevices = viewModel!!.deviceList.value

            if (listedDevices != null) {
                var targetIndex = -1
                val targetMac =
                    if (targetDevice.deviceDetail != null) targetDevice.deviceDetail.mac else null
                val targetModel = targetDevice.model

                // When the target has a MAC, only an exact MAC match counts and the model is never
                // compared. Without a MAC, the entry's model key is compared with the target
                // model, first read as a DeviceType name. For example, a target model that is not
                // an enum constant makes valueOf throw, and the raw string is compared instead.
                for (i in listedDevices.indices) {
                    val info = listedDevices[i]
                    if (targetMac != null && info.deviceDetail != null && targetMac == info.deviceDetail.mac) {
                        targetIndex = i
                        break
                    } else if (targetMac == null && targetModel != null) {
                        val model = DeviceModelSupport.toModelKey(info.model)
                        // 目标型号可能是 DeviceType 的枚举名，无法解析时按原值比较
                        val convertedModel: String? = try {
                            DeviceType.valueOf(targetModel).getDescriptor().model
                        } catch (e: Exception) {
                            targetModel
                        }

                        if (model == convertedModel) {
                            targetIndex = i
                            break
                        }
                    }
                }

                // The target package and version are kept only when a list entry matched.
                if (targetIndex != -1) {
                    targetPkg = intent.getStringExtra("TARGET_PKG")
                    targetVersion = intent.getStringExtra("TARGET_VERSION")

                    // 更新UI选择状态
                    appListAdapter!!.setSelectedPosition(targetIndex)
                    deviceList!!.scrollToPosition(targetIndex)

                    // 如果有蓝牙权限，自动连接
                    if (hasBluetoothPermissions()) {
                        try {
                            connector!!.connectDevice(targetIndex, true)
                        } catch (e: SecurityException) {
                            Log.e("Manage_Band_App", "Bluetooth permission error: " + e.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tears down in order: receivers, bandViewModel, the dialog, and pending handler callbacks.
     * Clearing mainHandler, installer and bandViewModel last means any !! use of them after this
     * throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bondStateReceiver)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceChangedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceAppChangedReceiver)

        // 清理请求管理器资源
        if (bandViewModel != null) {
            bandViewModel!!.release()
        }

        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }

        // 清理任务
        if (this.mainHandler != null) {
            val handler = this.mainHandler

            if (this.timeoutTask != null) {
                handler!!.removeCallbacks(this.timeoutTask!!)
            }

            if (this.errorTask != null) {
                mainHandler!!.removeCallbacks(this.errorTask!!)
            }

            // 清理下载数字计时器
            mainHandler!!.removeCallbacks(clearDownloadCountTask)

            this.mainHandler = null
        }

        installer = null
        bandViewModel = null

        Log.d("Manage_Band_App", "onDestroy is called")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // all() returns true for an empty array, so a result with no entries counts as granted.
        val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        // A grant under code B, and any result under other codes, does nothing here.
        if (allGranted) {
            if (requestCode == BLUETOOTH_PERMISSIONS_REQUEST_CODE_A) {
                connector!!.startConnection()
            }
        } else {
            // 权限被拒绝
            if (requestCode == BLUETOOTH_PERMISSIONS_REQUEST_CODE_A
                || requestCode == BLUETOOTH_PERMISSIONS_REQUEST_CODE_B
            ) {
                // The positive button uses listener code 0 and the negative button code 1.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("权限被拒绝")
                builder.setMessage("设备连接需要蓝牙相关权限，请前往设置中授权")
                    .setPositiveButton("去设置", BandAppNewDialogClickListener(this, 0))
                    .setNegativeButton("退出", BandAppNewDialogClickListener(this, 1))
                val dialog = builder.create()
                dialog.show()
                com.bumptech.glide.d_2.N(dialog)
            }
        }
    }

    /**
     * Each pair of public names (for example deviceListData and deviceList) refers to the same
     * MutableLiveData object, so writing through one notifies observers of the other. Initial
     * values are an empty list and map, false flags, status "未连接" and status code 0.
     */
    class BandAppViewModel : ViewModel() {
        @JvmField
        val deviceListData: MutableLiveData<List<DeviceInfo>?>
        @JvmField
        val deviceList: MutableLiveData<List<DeviceInfo>?>
        @JvmField
        val selectedDeviceData: MutableLiveData<DeviceInfo?>
        @JvmField
        val selectedDevice: MutableLiveData<DeviceInfo?>
        @JvmField
        val loadingData: MutableLiveData<Boolean?>
        @JvmField
        val loading: MutableLiveData<Boolean?>
        @JvmField
        val connectionStatusData: MutableLiveData<String?>
        @JvmField
        val connectionStatus: MutableLiveData<String?>
        @JvmField
        val syncing: MutableLiveData<Boolean?>
        @JvmField
        val installingData: MutableLiveData<Boolean?>
        @JvmField
        val installing: MutableLiveData<Boolean?>
        @JvmField
        val downloadingData: MutableLiveData<Boolean?>
        @JvmField
        val downloading: MutableLiveData<Boolean?>
        @JvmField
        val statusCodeData: MutableLiveData<Int?>
        @JvmField
        val statusCode: MutableLiveData<Int?>
        @JvmField
        val appsData: MutableLiveData<Map<*, *>?>
        @JvmField
        val apps: MutableLiveData<Map<*, *>?>
        @JvmField
        val appPackages: ArrayList<String?>

        init {
            deviceListData = MutableLiveData<List<DeviceInfo>?>(ArrayList<DeviceInfo>())
            deviceList = deviceListData
            selectedDeviceData = MutableLiveData<DeviceInfo?>()
            selectedDevice = selectedDeviceData
            loadingData = MutableLiveData<Boolean?>(false)
            loading = loadingData
            connectionStatusData = MutableLiveData<String?>("未连接")
            connectionStatus = connectionStatusData
            syncing = MutableLiveData<Boolean?>(false)
            installingData = MutableLiveData<Boolean?>(false)
            installing = installingData
            downloadingData = MutableLiveData<Boolean?>(false)
            downloading = downloadingData
            statusCodeData = MutableLiveData<Int?>(0)
            statusCode = statusCodeData
            appsData = MutableLiveData<Map<*, *>?>(HashMap<Any?, Any?>())
            apps = appsData
            appPackages = ArrayList<String?>()
        }

        /**
         * A null list or an index outside 0 until size is ignored. setValue must be called on the
         * main thread.
         */
        fun selectDevice(index: Int) {
            val list = this.deviceListData.value

            if (null == list || index < 0 || index >= list.size) return
            val item = list[index]
            selectedDeviceData.setValue(item)
        }

        /**
         * On the main thread setValue makes the new value readable at once; otherwise postValue
         * hands it to the main thread later, and only the latest of several pending posts is
         * delivered.
         */
        fun setConnectionStatus(status: String?) {
            val isMainThread = Looper.myLooper() == Looper.getMainLooper()

            if (isMainThread) {
                this.connectionStatusData.setValue(status)
            } else {
                this.connectionStatusData.postValue(status)
            }
        }

        //
        // 根据型号标记设备是否受支持
        //
        fun setDeviceList(list: List<DeviceInfo>?) {
            // Sets each entry's supported flag in place from its model, then publishes the same
            // list object. A null list changes nothing.
            if (list == null) {
                return
            }

            for (deviceInfo in list) {
                deviceInfo.setSupported(DeviceModelSupport.isSupported(deviceInfo.model))
            }

            val isMainThread = Looper.myLooper() == Looper.getMainLooper()

            if (isMainThread) {
                this.deviceListData.setValue(list)
            } else {
                this.deviceListData.postValue(list)
            }
        }
    }
}
