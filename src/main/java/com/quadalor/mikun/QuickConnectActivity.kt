/*
 * Runs a screen where the user picks an authorization key and a Bluetooth band, then connects to
 * it. onCreate reads the intent extras and gets two view models: AppManagementViewModel holds the
 * list, selection and status state the UI observes, and BandScanViewModel runs the scan and the
 * connection. The connect path runs from handleConnectAction through a permission check and an
 * optional confirmation dialog to connectToDevice. The search path runs through loadPairedDevices,
 * with Bluetooth enabling and permission grants coming back through onActivityResult and
 * onRequestPermissionsResult. Receivers and the main-thread Handler are set up in onCreate and
 * released in onDestroy.
 */
package com.quadalor.mikun

import app.band.receiver.ActionRunnable
import app.band.receiver.AuthKeyLoadTask
import app.band.receiver.AuthKeyObserver
import app.band.receiver.BandAppDialogClickListener
import app.band.receiver.BandEventReceiver
import app.band.receiver.BondStateReceiver
import app.band.receiver.CheckedChangeDispatcher
import app.band.receiver.DeviceListObserver
import app.band.receiver.DialogButtonHandler
import app.band.receiver.DialogCheckBoxClickListener
import app.band.receiver.QuickConnectClickHandler
import app.band.receiver.QuickConnectObserver
import app.band.receiver.QuickConnectReceiver
import app.band.receiver.ResultHandler

import app.management.AppManagementViewModel
import app.management.AuthKeyAdapter
import app.management.BtDeviceInfo
import app.management.DeviceListAdapter

import band.viewmodel.BandScanViewModel
import app.band.BandDeviceManager
import app.band.AuthCodeListener

import base.BandBaseActivity

import com.quadalor.common.PreferenceManager
import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.device.DeviceType
import com.quadalor.BandManager.impl.GBDevice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Activity that also serves as the AuthCodeListener callback target, so auth-code results end up
 * as toasts through showMessage.
 */
class QuickConnectActivity : BandBaseActivity(), AuthCodeListener {

    @JvmField
    var isInitialized = false
    /**
     * Filled from the TARGET_PKG extra; when it is non-null, onCreate swaps the header title to
     * the install wording.
     */
    @JvmField
    var targetPackage: String? = null
    @JvmField
    var targetVersion: String? = null
    /**
     * Read from the intent with a default of false when the extra is absent; the same holds for
     * the uninstall flag below.
     */
    @JvmField
    var autoInstallAfterConnect = false
    @JvmField
    var autoUninstallAfterConnect = false

    // 主线程 Handler
    @JvmField
    var mainHandler: Handler? = null

    // 存储检查状态
    @Volatile
    var storageCheckRunning = false

    // 蓝牙权限请求码
    private val bluetoothPermissionRequestCode = 100
    /**
     * Request code for the enable-Bluetooth intent, matched in onActivityResult.
     */
    private val bluetoothEnableRequestCode = 200
    /**
     * Differs from the code above only in what a full grant does: onRequestPermissionsResult
     * re-runs loadPairedDevices for 101 but does nothing more for 100.
     */
    private val bluetoothSearchPermissionRequestCode = 101  // 搜索设备权限请求码
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AppManagementViewModel
    var authKeyStore: BandDeviceManager? = null
    /**
     * Several methods dereference this with !!, so they may only run between onCreate and
     * onDestroy, which sets it back to null.
     */
    @JvmField
    var connectViewModel: BandScanViewModel? = null

    // 用于存储检查的 ActivityResultLauncher
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    companion object {
        private const val TAG = "QuickConnect"

        // Passed as the flags argument of setSpan, so the underline span carries no extra span
        // flags.
        const val NO_FLAGS = 0

        /**
         * 设置确认按钮的启用状态
         * @param confirmBtn 确认按钮
         * @param checkBox 复选框
         * @param isChecked 复选框是否被选中
         */
        @JvmStatic
        fun setConfirmEnabled(confirmBtn: Button, checkBox: CompoundButton, isChecked: Boolean) {
            // The button simply mirrors the checked state; the checkBox argument does not affect
            // the result.
            confirmBtn.isEnabled = isChecked
        }

        /**
         * 应用对话框背景为圆角
         * @param dialog 对话框
         */
        @JvmStatic
        fun applyRoundedBackground(dialog: AlertDialog) {
            // dialog.window may be null, in which case nothing happens; confirmConnectToBtDevice
            // calls this only after show().
            dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg_rounded)
        }
    }

    /**
     * 检查蓝牙权限是否已授予
     * @return 是否拥有所有必要权限
     */
    fun hasBluetoothPermissions(): Boolean {
        // Builds the permission set for the running SDK level, then reports true only when every
        // entry is granted.
        val requiredPermissions = mutableListOf<String>()

        // API 31 and later check BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older levels check only
        // ACCESS_FINE_LOCATION, so on API 30 a granted location permission alone returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Android 12+ 需要新蓝牙权限
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // Android 11 及以下只需要位置权限
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // 检查所有必要权限
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 请求蓝牙相关权限
     * @param requestCode 权限请求码
     */
    fun requestBluetoothPermissions(requestCode: Int) {
        // Uses the same SDK split as hasBluetoothPermissions, so both methods agree on which
        // permissions count.
        val permissions = mutableListOf<String>()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Android 12+ 需要新蓝牙权限
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // Android 11 及以下只需要位置权限
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // 过滤出未授予的权限
        val permissionsToRequest =
            permissions.filter {
                // Only ungranted permissions are requested. For example, with SCAN granted and
                // CONNECT denied, the system is asked only for CONNECT.
                ContextCompat.checkSelfPermission(
                    this,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }

        // When everything is already granted, no request is made and onRequestPermissionsResult is
        // never called for this requestCode.
        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsToRequest.toTypedArray(),
                requestCode
            )
            return
        }
    }

    /**
     * 显示连接确认对话框
     * @param device 要连接的设备
     */
    fun confirmConnectToBtDevice(device: BluetoothDevice) {
        // Shows a confirmation dialog before connecting unless the user turned it off. The
        // positive button starts disabled and is tied to a checkbox in the layout.
        Log.d(TAG, "Entering connecting to device process")

        val prefs = applicationContext.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
        // The preference defaults to true, so the dialog appears until show_pre_connect_dialog is
        // stored as false; when it is false, the connection starts at once.
        if (!prefs.getBoolean("show_pre_connect_dialog", true)) {
            connectToDevice(device)
            return
        }

        val dialogView = LayoutInflater.from(this)
            .inflate(
                R.layout.dialog_pre_connection,
                null
            )
        val messageView = dialogView.findViewById<TextView>(R.id.tv_message)
        val deviceType = DeviceType.fromName(device.name)

        // The MIBAND10PRO type gets its own step text; every other type, including any unmatched
        // name, uses the generic one.
        messageView.setText(
            when {
                deviceType == DeviceType.MIBAND10PRO -> R.string.pre_connect_dialog_step_miband10pro
                else -> R.string.pre_connect_dialog_step
            }
        )
        val dontShowAgain = dialogView.findViewById<CheckBox>(R.id.cb_do_not_show)
        // This second checkbox, not dontShowAgain, controls the positive button, through the
        // dispatcher attached below.
        val actionButton = dialogView.findViewById<CheckBox>(R.id.cb_action_commit)
        val dialog = MaterialAlertDialogBuilder(this).apply {
            setTitle("操作确认")
            setView(dialogView)
            // Both listeners receive the do-not-show checkbox, and the positive one also receives
            // the device, so the choice made in the dialog reaches whatever the button does.
            setPositiveButton("连接设备", BandAppDialogClickListener(this@QuickConnectActivity, dontShowAgain, device, 2))
            setNegativeButton("取消", DialogCheckBoxClickListener(this@QuickConnectActivity, dontShowAgain, 2))
        }.create()

        // show() must come first, because AlertDialog.getButton returns null until the dialog has
        // been shown.
        dialog.show()
        applyRoundedBackground(dialog)
        com.bumptech.glide.d_2.N(dialog)

        // 勾选确认框后才允许连接
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
            // Disabled here so the connect button cannot be pressed until the checkbox listener
            // changes it.
            isEnabled = false
            actionButton.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 2))
        }
    }

    /**
     * 连接至目标设备
     * @param device 要连接的设备
     */
    fun connectToDevice(device: BluetoothDevice) {
        // Name and MAC are read once and used both for the UI state and for the connect call.
        val deviceName = device.name
        val deviceMac = device.address
        Log.d(TAG, "Trying to connect to device: $deviceName")

        // A different band that is already connected is disconnected first. If the connected band
        // has the same MAC, no disconnect happens and connect is simply issued again.
        val connectedDevice: GBDevice? = connectViewModel!!.getConnectedDevice()
        // 断开其他已连接的设备
        if (connectedDevice != null && connectedDevice.isConnected) {
            val connectedMac = connectedDevice.address
            if (connectedMac != deviceMac) {
                viewModel.setStatus("未连接")
                connectViewModel!!.disconnect()
            }
        }

        // 更新ViewModel状态
        viewModel.setConnectedDevice(
            BtDeviceInfo(
                deviceName,
                deviceMac
            )
        )
        viewModel.setStatus("连接中...")
        viewModel.setScanning(true)

        // The key comes from the stored last-used key, not from an argument, so the list selection
        // only matters to the extent that it updated that stored value.
        val authKey = PreferenceManager.getLastAuthKeys(applicationContext)

        // 启动连接
        connectViewModel!!.manager.connect(deviceMac, authKey)
    }

    /**
     * 处理连接/断开操作
     * @param action 操作类型
     * @param device 操作的设备
     */
    fun handleConnectAction(action: String?, device: BluetoothDevice) {

        // 检查必要权限
        if (!hasBluetoothPermissions()) {
            // With permissions missing, the requested action is dropped. Code 100 does not replay
            // it after a grant, so the user has to tap again.
            requestBluetoothPermissions(bluetoothPermissionRequestCode)
            return
        }


        try {
            // Only CONNECT and DISCONNECT do anything; a null or any other action string falls
            // through silently.
            when (action) {
                "CONNECT" -> {
                    confirmConnectToBtDevice(device)
                }

                "DISCONNECT" -> {
                    viewModel.setStatus("未连接")
                    connectViewModel!!.disconnect()
                }
            }
        } catch (e: Exception) {
            // An exception from either branch is logged, then passed with the activity to an
            // ActionRunnable run on the UI thread.
            Log.e(TAG, "Operation Failed", e)
            runOnUiThread(ActionRunnable(6, this, e))
        }
    }

    /**
     * 执行存储检查功能
     */
    fun runStorageCheck() {
        // Skips work once the activity is going away, so no background thread is started for a
        // dead screen.
        if (isDestroyed || isFinishing) return

        // Set before the thread starts, so a second checkStorageAccess call returns early while
        // this check is active; the flag is volatile so that writes from other threads are seen
        // here.
        storageCheckRunning = true

        // The check runs on a new plain thread instead of the UI thread; results that need the UI
        // go back through showMessage or the handler.
        Thread(AuthKeyLoadTask(this, 0)).start()
    }

    /**
     * 检查存储访问权限
     */
    fun checkStorageAccess() {
        // 检查是否正在执行存储检查
        if (storageCheckRunning) return

        // 处理不同Android版本的存储访问
        when {

            // Android 10 及以下版本不再支持
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R -> {
                // Devices below API 30 (Android 11) only get a toast, because the all-files access
                // check used below exists only from that level.
                showMessage("Android 10及以下系统无法使用此功能")
            }

            // Android 11+ 已有权限情况
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && Environment.isExternalStorageManager() -> {
                // All-files access is already granted, so the check starts directly.
                runStorageCheck()
            }

            // Android 11+ 未授予权限，跳转到设置页面
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && !Environment.isExternalStorageManager() -> {
                // The package: URI opens the all-files access settings page for this app. The
                // result returns to the ResultHandler that was registered in onCreate.
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                    data = Uri.parse("package:$packageName")
                }
                // settingsLauncher is lateinit and registered in onCreate, so this must not run
                // before onCreate finishes.
                settingsLauncher.launch(intent)
            }
        }
    }

    /**
     * 显示消息（确保在UI线程）
     */
    fun showMessage(message: String) {
        // On the main thread the toast is shown immediately, unless the activity is finishing.
        // From any other thread, the message is posted through mainHandler, so that branch needs
        // the Handler that onCreate creates and onDestroy clears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已在UI线程
            if (!isDestroyed && !isFinishing) {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        } else {
            // 在后台线程，切换到UI线程
            mainHandler!!.post(ActionRunnable(5, this, message))
        }
    }


    /**
     * Despite its name, this clears the device list, marks searching, and starts a scan through
     * connectViewModel, once Bluetooth is on.
     */
    fun loadPairedDevices() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            // A missing adapter and a disabled adapter both launch the enable request; the outcome
            // returns to onActivityResult under code 200.
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bluetoothEnableRequestCode)
            return

        }

        viewModel.clearDevices()
        viewModel.setSearching(true)

        Log.d(TAG, "Get paired devices first.")
        connectViewModel!!.startScan()
    }

    /**
     * 处理开启蓝牙请求的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the enable-Bluetooth request code is handled here. Result codes other than OK and
        // CANCELED are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == bluetoothEnableRequestCode) {
            when (resultCode) {
                // After Bluetooth is enabled, the search continues only when permissions allow.
                // Otherwise they are requested with code 101, so a full grant resumes
                // loadPairedDevices.
                RESULT_OK -> {
                    // 用户同意打开蓝牙，检查权限
                    if (hasBluetoothPermissions()) {
                        // 权限已获得，直接加载设备
                        loadPairedDevices()
                    } else {
                        // 权限未获得，请求权限
                        requestBluetoothPermissions(bluetoothSearchPermissionRequestCode)
                    }
                    return
                }
                RESULT_CANCELED -> {
                    // 用户取消打开蓝牙
                    Log.d("Bluetooth", "用户取消启用蓝牙")
                    showMessage("请开启蓝牙后再搜索设备")
                    return
                }
            }
        }
    }

    /**
     * Setup order matters. View models and views come first, then observers, then the seeded key
     * list and the restored device, so observers see those updates. The launcher and receivers are
     * registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_connect)
        // Missing extras leave both strings null and both flags false.
        targetPackage = intent.getStringExtra("TARGET_PKG")
        targetVersion = intent.getStringExtra("TARGET_VERSION")
        autoInstallAfterConnect = intent.getBooleanExtra("AUTO_INSTALL_AFTER_CONNECT", false)
        autoUninstallAfterConnect = intent.getBooleanExtra("AUTO_UNINSTALL_AFTER_CONNECT", false)

        // 初始化Handler
        mainHandler = Handler(Looper.getMainLooper())

        viewModel = ViewModelProvider(this).get(AppManagementViewModel::class.java)
        authKeyStore = BandDeviceManager.getInstance(this)
        // BandScanViewModel is obtained through the application factory, while
        // AppManagementViewModel uses the default provider.
        connectViewModel = ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(BandScanViewModel::class.java)

        // 第一步：初始化认证密钥列表
        val rvAuthKeys = findViewById<RecyclerView>(R.id.rv_auth_keys).apply {
            layoutManager = LinearLayoutManager(this@QuickConnectActivity)
            // The adapter starts empty; its rows arrive through the authKeys observer registered
            // below.
            adapter = AuthKeyAdapter()
        }
        

        // 添加下划线到“指引”文字
        val guide = SpannableString("指引")
        // The span covers the whole text, from 0 to its length, so the entire label is underlined.
        guide.setSpan(
            UnderlineSpan(),
            0,
            guide.length,
            NO_FLAGS
        )
        findViewById<TextView>(R.id.tv_auth_key_guide).apply {
            text = guide
            setOnClickListener(QuickConnectClickHandler(this@QuickConnectActivity, 0))
        }

        // 第二步：获取授权码按钮
        findViewById<View>(R.id.btn_get_auth_key)
            .setOnClickListener(QuickConnectClickHandler(this@QuickConnectActivity, 1))

        // 第三步：观察认证密钥变化
        viewModel.authKeys.observe(this, AuthKeyObserver(this, rvAuthKeys, 1))
        
        // 观察授权码选择
        viewModel.authKeySelected.observe(this, QuickConnectObserver(this, 5))

        // 观察授权码待处理状态
        viewModel.authKeyPending.observe(this, QuickConnectObserver(this, 6))

        // 第四步：初始化蓝牙设备列表
        val rvBtDevices = findViewById<RecyclerView>(R.id.rv_bt_devices).apply {
            layoutManager = LinearLayoutManager(this@QuickConnectActivity)
            adapter = DeviceListAdapter(ArrayList<BtDeviceInfo>(), viewModel)
            addItemDecoration(DividerItemDecoration(this@QuickConnectActivity, DividerItemDecoration.VERTICAL))
        }

        // 搜索按钮
        findViewById<View>(R.id.btn_search_devices)
            .setOnClickListener(QuickConnectClickHandler(this@QuickConnectActivity, 4))

        // 观察设备列表变化
        viewModel.devices.observe(this, AuthKeyObserver(this, rvBtDevices, 2))

        // 第五步：观察ViewModel状态并更新UI
        // 观察授权码验证状态
        viewModel.authKeyValid.observe(this, QuickConnectObserver(this, 7))

        // 观察搜索状态
        viewModel.searching.observe(this, QuickConnectObserver(this, 0))

        // 观察连接状态
        viewModel.connected.observe(this, QuickConnectObserver(this, 1))

        // 观察扫描状态
        viewModel.scanning.observe(this, QuickConnectObserver(this, 2))

        // 观察连接状态字符串
        viewModel.connectionStatus.observe(this, AuthKeyObserver(this, rvBtDevices, 0))

        // 观察设备操作状态
        viewModel.deviceOperation.observe(this, QuickConnectObserver(this, 3))

        // 第六步：观察蓝牙设备扫描结果
        val firstConnect = booleanArrayOf(true)
        // A one-element array gives the observer a mutable flag that starts as true.
        connectViewModel?.scanResults?.observe(this, DeviceListObserver(this, firstConnect, 1))
        connectViewModel?.connectionState?.observe(this, QuickConnectObserver(this, 4))


        // 第七步：初始化认证码列表
        val authKeys: MutableList<String>? = PreferenceManager.getAuthKeys(this)
        // The cached key from BandDeviceManager wins when it is non-empty; otherwise the stored
        // last key is used.
        val lastAuthKey: String? = PreferenceManager.getLastAuthKeys(this)
        val cachedAuthKey: String? = authKeyStore?.getCachedAuthKey()

        val initialKey = if (!cachedAuthKey.isNullOrEmpty()) {
            cachedAuthKey
        } else {
            lastAuthKey
        }
        // 如果最近使用的授权码不在authKeys中，则将其添加到authKeys中
        if (authKeys != null && initialKey != null && initialKey.isNotEmpty() && !authKeys.contains(initialKey)) {
            // A missing initial key is put at the front and saved. For example, with stored keys
            // [A, B] and cached key C, the list becomes [C, A, B] and index 0 is selected. With no
            // cached key and last key B, the list is unchanged and index 1 is selected. When the
            // stored list is null, nothing is saved or shown.
            authKeys.add(0, initialKey)
            PreferenceManager.saveAuthKeys(this, authKeys)
        }
        // 清空页面上所有项
        viewModel.authKeys.value = ArrayList<Any>()
        // 如果authKeys不为空，则添加到viewModel中
        if (!authKeys.isNullOrEmpty()) {
            // 添加所有授权码到viewModel
            viewModel.addAuthKeys(authKeys)
            // 选择最近使用的授权码
            if (initialKey != null && initialKey.isNotEmpty()) {
                // Because a missing key was inserted above, indexOf always finds it here, so the
                // index passed on is never -1.
                val authKeyIndex = authKeys.indexOf(initialKey)
                viewModel.selectAuthKey(authKeyIndex)
            }
        }

        // 如果已经有设备在使用，则将设备信息添加到设备列表中
        val connectedDevice = connectViewModel?.getConnectedDevice()
        // A band that is already connected is shown as the current device and as a list row,
        // without starting a new connection.
        if (connectedDevice != null) {
            val deviceName = connectedDevice.name
            val deviceMac = connectedDevice.address
            val connectedDeviceInfo = BtDeviceInfo(
                deviceName,
                deviceMac
            )
            viewModel.setConnectedDevice(connectedDeviceInfo)
            viewModel.setScanning(true)
            val bleDevice = BtDeviceInfo(deviceName, 0, deviceMac)
            viewModel.addDevice(bleDevice)
            val connectionState: ConnectionState? = connectViewModel?.connectionState?.value
            // INITIALIZED shows as connected, while CONNECTING and CONNECTED both show as still
            // connecting. Any other state, including null, leaves the status untouched.
            if (connectionState == ConnectionState.INITIALIZED) {
                viewModel.setStatus("已连接")
            } else if (connectionState == ConnectionState.CONNECTING || connectionState == ConnectionState.CONNECTED) {
                viewModel.setStatus("连接中...")
            }
        } else {
            val manager = connectViewModel?.manager
            val hasCachedDevice = manager?.hasCachedDevice() ?: false
            // With no connected band, a cached device triggers an automatic reconnect. The UI is
            // updated only when connect() returns true.
            if (hasCachedDevice) {
                val result = connectViewModel?.connect()
                if (result != null && result) {
                    val deviceName = connectViewModel!!.manager.getCachedDeviceName()
                    val deviceMac = connectViewModel!!.manager.getCachedMac()
                    val connectedDeviceInfo = BtDeviceInfo(
                        deviceName,
                        deviceMac
                    )
                    viewModel.setConnectedDevice(connectedDeviceInfo)
                    viewModel.setScanning(true)
                    viewModel.setStatus("连接中...")
                    val bleDevice = BtDeviceInfo(deviceName, 0, deviceMac)
                    viewModel.addDevice(bleDevice)
                    try {
                        Log.d("QuickConnect", "Auto-reconnect started for $deviceMac")
                    } catch (e: Exception) {
                        Log.e("QuickConnect", "Auto-reconnect failed on start", e)
                    }
                }
            }
        }

        // 第八步：初始化后退按钮监听器
        findViewById<View>(R.id.iv_backward)
            .setOnClickListener(QuickConnectClickHandler(this@QuickConnectActivity, 2))

        // 第九步：回主页按钮监听器
        findViewById<View>(R.id.btn_back_to_home)
            .setOnClickListener(QuickConnectClickHandler(this@QuickConnectActivity, 3))

        // 根据 Intent 更改标题
        targetPackage?.let {
            // Only the presence of a target package matters; its value is not shown.
            findViewById<TextView>(R.id.textViewAppHeader).text = "连接设备以安装应用"
        }

        // 初始化 ActivityResultLauncher
        settingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ResultHandler(this, 2)
        )

        // Both local broadcast receivers and the system bond-state receiver registered here are
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                deviceChangedReceiver,
                IntentFilter("com.quadalor.BandManager.gbdevice.action.device_changed")
            )

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                deviceAppChangedReceiver,
                IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed")
            )

        // 注册配对状态监听
        registerReceiver(bondStateReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))

    }

    override fun onDestroy() {
        // Cleanup runs inside one try block, so a throw from any step skips the steps after it,
        // and the exception is discarded.
        super.onDestroy()
        try {
            // 取消注册广播接收器
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceChangedReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceAppChangedReceiver)
            unregisterReceiver(bondStateReceiver)

            connectViewModel?.stopScan()

            // 清理Handler，防止内存泄漏
            mainHandler?.removeCallbacksAndMessages(null)
            // Pending posts, including background showMessage toasts, were removed just above;
            // after this the fields no longer point to the handler, store or view model.
            mainHandler = null
            // 释放引用
            authKeyStore = null
            connectViewModel = null
        } catch (e: Exception) {
            // 忽略
        }
        Log.d(TAG, "Quick connect is destroyed.")
    }

    /**
     * Property initializers run during construction, so all three receivers exist before onCreate
     * registers them.
     */
    val deviceChangedReceiver = QuickConnectReceiver(this)

    val deviceAppChangedReceiver = BandEventReceiver(this, 2)

    val bondStateReceiver = BondStateReceiver(this, 1)

    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty grantResults array, which happens when a request is cancelled, makes all()
        // return true and is treated like a full grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 检查是否所有请求的权限都被授予
        val areAllGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        // The denial dialog is shown only for the two Bluetooth request codes; other denied
        // requests are ignored here.
        if (!areAllGranted) {
            // 处理权限请求结果
            if (requestCode == bluetoothSearchPermissionRequestCode || requestCode == bluetoothPermissionRequestCode) {
                // 显示权限引导对话框
                val dialog = AlertDialog.Builder(this).apply {
                    // Its two buttons share DialogButtonHandler, constructed with different
                    // integer arguments.
                    setTitle("权限被拒绝")
                    setMessage("蓝牙扫描需要蓝牙相关权限，请前往设置中授权")
                    setPositiveButton("去设置", DialogButtonHandler(this@QuickConnectActivity, 0))
                    setNegativeButton("退出", DialogButtonHandler(this@QuickConnectActivity, 2))
                }.create()
                dialog.show()
                com.bumptech.glide.d_2.N(dialog)
            }
        } else {
            // 所有权限都已授予，继续处理
            if (requestCode == bluetoothSearchPermissionRequestCode) {
                // 重新加载配对设备
                loadPairedDevices()
            }
        }
    }

    // 在Activity中实现AuthCodeListener接口
    override fun onAuthCodeFetched() {
        // 显示指定消息
        showMessage("授权码获取成功")
    }

    /**
     * A null message produces no toast; any other message is shown through showMessage from
     * whichever thread delivers it.
     */
    override fun onAuthError(message: String?) {
        // 显示指定错误消息
        message?.let {
            showMessage(it)
        }
    }
}
