/*
 * Hosts the band app-management screen. It places AppManagementFragment in the container, wires
 * AppManagementViewModel and BandScanViewModel together, and turns fragment events into permission
 * requests, Bluetooth scans, connections, installs and uninstalls on the band. Bluetooth work
 * first passes hasBluetoothPermissions and then enableBluetoothAndScan, and the permission and
 * enable-Bluetooth results loop back through onRequestPermissionsResult and onActivityResult. The
 * downloading and authKeyFetched LiveData values act as a shared gate for installs and uninstalls,
 * while the installing flag gates the storage-permission and auth-code path. onCreate must run
 * before any use of handler, the view models or the device manager, and onDestroy unregisters
 * receivers, drops pending handler tasks and clears those references.
 */
package com.quadalor.mikun

import app.band.ApiClient
import app.band.BandDeviceManager
import app.band.receiver.ActionRunnable
import app.band.receiver.BandAppAuthTask
import app.band.receiver.BandAppDialogClickListener
import app.band.receiver.BandAppStateObserver
import app.band.receiver.BandEventReceiver
import app.band.receiver.BondStateReceiver
import app.band.receiver.CheckedChangeDispatcher
import app.band.receiver.DeviceChangedReceiver
import app.band.receiver.DeviceListObserver
import app.band.receiver.DialogCheckBoxClickListener
import app.band.receiver.DialogClickDispatcher
import app.band.receiver.DispatchRunnable
import app.band.receiver.FragmentEventListener
import app.band.receiver.LatestBandAppsCallback
import app.band.receiver.ResultHandler
import app.band.receiver.BandAppToastTask
import app.band.util.RpkUtils
import app.management.AppManagementFragment
import app.management.AppManagementViewModel
import app.management.BtDeviceInfo
import band.viewmodel.BandScanViewModel
import versioning.VersionComparator
import com.bumptech.glide.d_2
import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.device.DeviceType
import com.quadalor.common.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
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
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import base.BandBaseActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.ArrayList

open class BandAppLegacyActivity : BandBaseActivity(), FragmentEventListener {

    /**
     * Assigned in onCreate. Because it is lateinit, any access before that throws.
     */
    lateinit var appManagementViewModel: AppManagementViewModel

    /**
     * Nullable because onDestroy clears it. The methods below dereference it with !!, so they must
     * only run between onCreate and onDestroy.
     */
    @JvmField
    var bandScanViewModel: BandScanViewModel? = null

    /**
     * Built with the activity and argument 1. onDestroy removes this instance from handler, while
     * startAuthTask creates a separate instance with argument 0 and runs it on a new thread.
     */
    val authTask = BandAppAuthTask(this, 1)

    /**
     * Registered in onCreate, as the Activity Result API requires registration before the activity
     * is started. Fragment event 5 uses it to open the all-files-access settings page, and
     * ResultHandler receives the outcome.
     */
    lateinit var manageStorageLauncher: ActivityResultLauncher<Intent>

    /**
     * Main-looper handler created in onCreate and set to null in onDestroy. showToast and the
     * uninstall flow post to it.
     */
    @JvmField
    var handler: Handler? = null

    /**
     * The pending delayed uninstall check. Each uninstall request first removes the previous one
     * from handler before replacing it, so at most one is queued at a time.
     */
    var uninstallRunnable: Runnable? = null

    /**
     * Volatile because startAuthTask sets it on the main thread right before it starts a worker
     * thread. While it is true, fragment event 5 returns at once.
     */
    @Volatile
    @JvmField
    var installing = false

    var retryCount = 0

    /**
     * Filled by fragment event 9 from RpkUtils.listRpkInfos before the latest band apps are
     * requested.
     */
    var rpkInfos: ArrayList<*>? = null

    /**
     * Obtained from BandDeviceManager.getInstance in onCreate and cleared in onDestroy. Installs
     * and app-list requests go through it.
     */
    @JvmField
    var bandDeviceManager: BandDeviceManager? = null

    /**
     * Registered for ACTION_BOND_STATE_CHANGED with the activity's own registerReceiver, not with
     * LocalBroadcastManager, so onDestroy unregisters it the same way.
     */
    val bondStateReceiver = BondStateReceiver(this, 0)

    companion object {
        const val RESULT_NONE = 0

        // Request code passed to startActivityForResult in enableBluetoothAndScan and matched
        // again in onActivityResult.
        const val REQUEST_ENABLE_BT = 200

        /**
         * 勾选确认后才允许点击连接按钮
         */
        @JvmStatic
        fun enableOnCommitChecked(button: Button, compoundButton: CompoundButton, isChecked: Boolean) {
            // Sets the button's enabled state to match the checkbox state. The compoundButton
            // argument is not read.
            button.isEnabled = isChecked
        }
    }

    /**
     * onDestroy removes it from handler when it is non-null.
     */
    @JvmField
    var dispatchTask: DispatchRunnable? = null
    /**
     * Registered with LocalBroadcastManager in onCreate for the device_changed action.
     */
    val deviceChangedReceiver = DeviceChangedReceiver(this)
    /**
     * Registered with LocalBroadcastManager in onCreate for the device_app_changed action.
     */
    val bandEventReceiver = BandEventReceiver(this, 0)

    /**
     * 授权码获取成功
     */
    fun onAuthCodeSuccess() {
        // Goes through showToast, so it may be called from any thread. Off the main thread the
        // message is posted to handler.
        showToast("授权码获取成功")
    }

    fun onAuthCodeError(error: String?) {
        // A null error shows nothing.
        error?.let { showToast(it) }
    }

    /**
     * Which permissions count depends on the API level. On Android 12 (S) and above, both
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT are needed; below that, only ACCESS_FINE_LOCATION is.
     * The method returns false at the first permission that is not granted, so it is true only
     * when every listed permission is held.
     */
    fun hasBluetoothPermissions(): Boolean {
        val perms = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms.add(Manifest.permission.BLUETOOTH_SCAN)
            perms.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        for (perm in perms) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the same API-level-dependent list as hasBluetoothPermissions and requests only the
     * permissions not yet granted. When all are already held, no request is made, so
     * onRequestPermissionsResult is not called. Callers pass 101 for scanning and 100 for connect
     * or disconnect operations.
     */
    fun requestBluetoothPermissions(requestCode: Int) {
        val perms = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms.add(Manifest.permission.BLUETOOTH_SCAN)
            perms.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val permsToRequest = ArrayList<String>()
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permsToRequest.add(perm)
            }
        }
        if (permsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permsToRequest.toTypedArray(), requestCode)
        }
    }

    /**
     * 卸载请求发出后检查应用是否仍在设备上
     */
    fun checkUninstallResult(appPackage: String?) {
        // Clears the busy flag that event 8 set before the result is decided, so a new install or
        // uninstall passes the gate afterwards.
        appManagementViewModel.setAuthKeyFetched(false)
        // Reads the set from selectedModels and tests it with contains on the package name. A null
        // set counts as success. For example, if the set still holds the package, the failure
        // toast is shown.
        val installedPackages = appManagementViewModel.selectedModels.value as Set<*>?
        if (installedPackages != null && installedPackages.contains(appPackage)) {
            showToast("应用卸载失败")
        } else {
            showToast("应用卸载成功")
        }
    }

    /**
     * Only the first denied result is acted on. For codes 100 and 101 it shows a dialog that leads
     * to settings or exits. A scan resumes only when every result is granted and the code is 101;
     * code 100 is not retried, so the user must repeat the operation. An empty grantResults array
     * leaves allGranted true.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var allGranted = true

        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                // Give reason
                if (requestCode == 101 || requestCode == 100) {
                    // 蓝牙权限被拒绝
                    AlertDialog.Builder(this)
                        .setTitle("权限被拒绝")
                        .setMessage("蓝牙扫描需要蓝牙相关权限，请前往设置中授权")
                        .setPositiveButton("去设置", DialogClickDispatcher(this, 0))
                        .setNegativeButton("退出", DialogClickDispatcher(this, 1))
                        .create().also { dialog ->
                            dialog.show()
                            d_2.N(dialog)
                        }
                }
                // Stops after the first denial, so at most one dialog is shown per callback.
                break
            }
        }

        if (allGranted && requestCode == 101) {
            enableBluetoothAndScan()
        }
    }

    /**
     * 处理Fragment事件，按事件序号分派
     */
    override fun onFragmentEvent(eventType: FragmentEventType, eventData: Bundle?) {
        // Dispatches on the enum ordinal rather than on its constants, so reordering
        // FragmentEventType changes which branch runs. Ordinals not listed here are ignored.
        when (eventType.ordinal) {
            4 -> {
                // Ordinal 4 closes the screen.
                finish()
            }

            5 -> {
                // Ordinal 5 starts the auth-code task, but not while installing is true. Below
                // Android 11 (R), only a toast is shown. If all-files access is already granted,
                // the task starts at once; otherwise the settings page for this package opens
                // through manageStorageLauncher.
                if (installing) return
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    showToast("Android 10及以下系统无法使用此功能")
                } else if (Environment.isExternalStorageManager()) {
                    startAuthTask()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !Environment.isExternalStorageManager()
                ) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:${packageName}")
                    manageStorageLauncher.launch(intent)
                }
            }

            6 -> {
                // Ordinal 6 scans when permissions are held. Otherwise it requests them with code
                // 101, so onRequestPermissionsResult starts the scan once all are granted.
                if (hasBluetoothPermissions()) {
                    enableBluetoothAndScan()
                } else {
                    requestBluetoothPermissions(101)
                }
            }

            7 -> {
                // Ordinal 7 installs a band app and needs both the package_name and the version
                // extras. Without them only a toast is shown, and which toast depends on whether a
                // device is connected.
                if (eventData != null && eventData.containsKey("package_name") && eventData.containsKey(
                        "version"
                    )
                ) {
                    val appPackage = eventData.getString("package_name")
                    val appVersion = eventData.getString("version")
                    if (bandScanViewModel!!.getConnectedDevice() == null) {
                        showToast("设备未连接，无法安装应用")
                    } else if (appManagementViewModel.downloading.value == false && appManagementViewModel.authKeyFetched.value == false) {
                        // Looks up a local package file for this package name and version that
                        // matches the connected device's model. A null path means no match and
                        // leads to the download hint.
                        val rpkPath = VersionComparator.findRpkUri(
                            this,
                            appPackage,
                            bandScanViewModel!!.getConnectedDevice()!!.deviceType.descriptor.model,
                            appVersion
                        )
                        if (rpkPath != null) {
                            // The install goes straight to the device connection. No busy flag is
                            // set and no delayed check is posted here.
                            bandDeviceManager!!.connection.installApp(rpkPath)
                        } else {
                            showToast("未找到安装包，请下载最新手环应用")
                        }
                    }
                } else {
                    if (bandScanViewModel!!.getConnectedDevice() == null) {
                        showToast("设备未连接，无法安装应用")
                    } else {
                        showToast("未找到安装包，请下载最新手环应用")
                    }
                }
            }

            8 -> {
                // Ordinal 8 uninstalls an app. With a package_name extra, that package is the
                // target; without it, the package from R.string.package_name is used. Both paths
                // share the same gate and steps.
                if (eventData != null && eventData.containsKey("package_name")) {
                    val appPackage = eventData.getString("package_name")
                    if (bandScanViewModel!!.getConnectedDevice() == null) {
                        showToast("设备未连接，无法卸载应用")
                    } else {
                        if (appManagementViewModel.downloading.value == false && appManagementViewModel.authKeyFetched.value == false) {
                            try {
                                // Marks the flow busy first, so a second request that arrives
                                // before the check runs is rejected by the gate above. The catch
                                // block clears the flag again if any step throws.
                                appManagementViewModel.setAuthKeyFetched(true)
                                if (uninstallRunnable != null) {
                                    // Drops an earlier pending check, so only the newest one
                                    // fires.
                                    handler!!.removeCallbacks(uninstallRunnable!!)
                                }
                                uninstallRunnable = BandAppToastTask(this, appPackage, 0)
                                bandDeviceManager!!.requestAppList()
                                // The check task runs 800 ms later on the main looper, after the
                                // app-list request has been sent to the band.
                                handler!!.postDelayed(uninstallRunnable!!, 800)
                            } catch (e: Exception) {
                                appManagementViewModel.setAuthKeyFetched(false)
                                showToast("应用卸载失败")
                                Log.e(
                                    "onAppManageQuickAppUninstall",
                                    "Uninstall RPK Error: " + e.message
                                )
                            }
                        }
                    }
                } else {
                    if (bandScanViewModel!!.getConnectedDevice() == null) {
                        showToast("设备未连接，无法卸载应用")
                    } else {
                        if (appManagementViewModel.downloading.value == false && appManagementViewModel.authKeyFetched.value == false) {
                            try {
                                appManagementViewModel.setAuthKeyFetched(true)
                                val quickAppPackage: String = getString(R.string.package_name)
                                if (uninstallRunnable != null) {
                                    handler!!.removeCallbacks(uninstallRunnable!!)
                                }
                                // Same steps as the branch above, but the task gets argument 1 and
                                // the package comes from resources.
                                uninstallRunnable = BandAppToastTask(this, quickAppPackage, 1)
                                bandDeviceManager!!.requestAppList()
                                handler!!.postDelayed(uninstallRunnable!!, 800)
                            } catch (e: Exception) {
                                appManagementViewModel.setAuthKeyFetched(false)
                                showToast("应用卸载失败")
                                Log.e(
                                    "onAppManageQuickAppUninstall",
                                    "Uninstall RPK Error: " + e.message
                                )
                            }
                        }
                    }
                }
            }

            9 -> {
                // Ordinal 9 fetches the latest band apps. It lists the local RPK infos first and
                // then picks a device model.
                rpkInfos = RpkUtils.listRpkInfos(
                    applicationContext
                )
                // 优先用已连接设备model，否则用缓存
                val connectedDevice = bandScanViewModel!!.getConnectedDevice()
                // The model comes from the connected device only when isConnected is true.
                // Otherwise the cached last_connected_device preference is used, and the text
                // before its first | becomes the model. For example, a stored "A|B" gives "A", and
                // a value with no | is used whole.
                var model: String? = if (connectedDevice != null && connectedDevice.isConnected()) {
                    connectedDevice.deviceType.descriptor.model
                } else {
                    null
                }
                if (model == null) {
                    val lastConnected = applicationContext.getSharedPreferences("settings_preferences", MODE_PRIVATE)
                        .getString("last_connected_device", null)
                    if (lastConnected != null) {
                        model = lastConnected.split("|")[0]
                    }
                }
                if (model != null) {
                    // Sends the request through ApiClient with a LatestBandAppsCallback that holds
                    // the chosen model. With no model at all, only a toast is shown.
                    ApiClient.requestBandApps(model, LatestBandAppsCallback(this, model))
                } else {
                    showToast("请先选择设备")
                }
            }

            else -> {
            }
        }
    }

    /**
     * Handles only REQUEST_ENABLE_BT. After Bluetooth is turned on, the permission check runs
     * again, because enableBluetoothAndScan does not check permissions itself. A refusal only
     * shows a hint.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BT) {
            // Any result code other than RESULT_OK and RESULT_CANCELED is ignored.
            if (resultCode == RESULT_OK) {
                // 用户允许开启蓝牙，继续执行后续流程
                if (hasBluetoothPermissions()) {
                    enableBluetoothAndScan()
                } else {
                    requestBluetoothPermissions(101)
                }
            } else if (resultCode == RESULT_CANCELED) {
                // 用户拒绝开启蓝牙
                Log.d("Bluetooth", "用户取消启用蓝牙")
                showToast("请开启蓝牙后再搜索设备")
            }
        }
    }

    /**
     * 与设备建立连接
     */
    fun confirmConnectToBtDevice(device: BluetoothDevice) {
        Log.d("BAND APP", "Entering connecting to device process")
        // When show_pre_connect_dialog is true, which is the default when it is unset, a
        // confirmation dialog comes before connecting. When it is false, the connection starts at
        // once.
        if (applicationContext.getSharedPreferences("settings_preferences", MODE_PRIVATE)
                .getBoolean("show_pre_connect_dialog", true)
        ) {
            val dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_pre_connection, null)
            // The device name picks the step text: MIBAND10PRO gets its own string, and every
            // other type gets the generic one.
            val deviceType = DeviceType.fromName(device.name)
            val messageTextView = dialogView.findViewById<TextView>(R.id.tv_message)!!
            messageTextView.setText(
                if (deviceType == DeviceType.MIBAND10PRO) R.string.pre_connect_dialog_step_miband10pro else R.string.pre_connect_dialog_step
            )
            // This checkbox is passed to both the positive and the negative button listeners.
            val doNotShowAgainCheckBox = dialogView.findViewById<CheckBox>(R.id.cb_do_not_show)
            val actionCommitCheckBox = dialogView.findViewById<CheckBox>(R.id.cb_action_commit)!!
            val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
                .setTitle("操作确认")
                .setView(dialogView)
                .setPositiveButton(
                    "连接设备",
                    BandAppDialogClickListener(this, doNotShowAgainCheckBox, device, 0)
                )
                .setNegativeButton(
                    "取消", DialogCheckBoxClickListener(this, doNotShowAgainCheckBox, 0)
                )
            val dialog = builder.create()
            // show must come before getButton, because the dialog's buttons exist only once it has
            // been shown.
            dialog.show()
            dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg_rounded)
            d_2.N(dialog)
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // The connect button starts disabled and then follows the commit checkbox through
            // CheckedChangeDispatcher, so the user must tick that box to connect.
            positiveButton.isEnabled = false
            actionCommitCheckBox.setOnCheckedChangeListener(
                CheckedChangeDispatcher(positiveButton, 0)
            )
        } else {
            connectDirectly(device)
        }
    }

    /**
     * If a different device is connected, it is disconnected first; the same address stays
     * connected without a disconnect. The UI is then set to connecting, and the scan view model's
     * manager connects using the last stored auth keys.
     */
    fun connectDirectly(device: BluetoothDevice) {
        Log.d("BAND APP", "Trying to connect to device: ${device.name}")
        val currentConnectedDevice = bandScanViewModel!!.getConnectedDevice()
        if (currentConnectedDevice != null && currentConnectedDevice.isConnected()) {
            if (!currentConnectedDevice.address.equals(device.address)) {
                appManagementViewModel.setStatus("未连接")
                bandScanViewModel!!.disconnect()
            }
        }
        appManagementViewModel.setConnectedDevice(
            BtDeviceInfo(
                device.name, device.address
            )
        )
        appManagementViewModel.setStatus("连接中...")
        appManagementViewModel.setScanning(true)
        val authFileString = PreferenceManager.getLastAuthKeys(applicationContext)
        bandScanViewModel!!.manager.connect(
            device.address, authFileString
        )
    }

    /**
     * Missing permissions trigger a request with code 100 and end the call, and the operation is
     * not retried after the grant. CONNECT goes through the confirmation dialog, DISCONNECT
     * disconnects directly, and any other action does nothing. Exceptions are logged and handed to
     * ActionRunnable on the UI thread.
     */
    fun handleOperation(action: String?, device: BluetoothDevice) {
        if (!hasBluetoothPermissions()) {
            requestBluetoothPermissions(100)
            return
        }
        try {
            if ("CONNECT".equals(action)) {
                confirmConnectToBtDevice(device)
            } else if ("DISCONNECT".equals(action)) {
                appManagementViewModel.setStatus("未连接")
                bandScanViewModel!!.disconnect()
            }
        } catch (e: Exception) {
            Log.e("BAND APP", "Operation Failed", e)
            runOnUiThread(ActionRunnable(3, this, e))
        }
    }

    /**
     * 启动授权码获取任务
     */
    fun startAuthTask() {
        // Skipped once the activity is finishing or destroyed. installing is set before the thread
        // starts, so a repeated event 5 is rejected while the task runs. The task runs on a new
        // plain thread, not through handler.
        if (!this.isDestroyed && !this.isFinishing) {
            installing = true
            Thread(BandAppAuthTask(this, 0)).start()
        }
    }

    /**
     * Builds a non-cancelable dialog and stores it, along with its progress views, in fields that
     * other code can update. Each call assigns a new dialog to progressDialog, and onDestroy
     * dismisses only the dialog held there.
     */
    fun showProgressDialog(status: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)
        (dialogView.findViewById<View?>(R.id.tv_status) as TextView).setText(status)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)
        progressDialog = dialogBuilder.create()
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()
        d_2.N(progressDialog)
        if (progressDialog!!.getWindow() != null) progressDialog!!.getWindow()!!.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_bar)
        installProgressBar = dialogView.findViewById<ProgressBar>(R.id.pb_installation)
        percentageView = dialogView.findViewById<TextView>(R.id.tv_percentage)
    }

    /**
     * Kept so that onDestroy can dismiss it if it is still showing.
     */
    @JvmField
    var progressDialog: AlertDialog? = null


    /**
     * progressBar, installProgressBar and percentageView are assigned only by showProgressDialog
     * and stay null until it runs.
     */
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var installProgressBar: ProgressBar? = null
    @JvmField
    var percentageView: TextView? = null

    fun showToast(message: String?) {
        // Toasts are shown only on the main thread and never after finishing or destruction. Other
        // threads post through handler instead, which is gone once the screen is destroyed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!isDestroyed && !(this.isFinishing)) Toast.makeText(
                applicationContext, message, Toast.LENGTH_SHORT
            ).show()
        } else {
            handler?.post(BandAppToastTask(this, message, 4))
        }
    }

    /**
     * 搜索之前需要检查设备蓝牙是否启用
     * 如果蓝牙服务处于关闭状态，则启用之
     */
    fun enableBluetoothAndScan() {
        // A missing adapter is treated like a disabled one and also launches the enable request.
        // onActivityResult then repeats the permission check and calls this method again.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            return
        }
        // The device list is cleared and searching is set before startScan is called.
        appManagementViewModel.clearDevices()
        appManagementViewModel.setSearching(true)
        Log.d("BAND APP", "Get paired devices first.")
        bandScanViewModel!!.startScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_band_app)

        // Adds the fragment only on a fresh start. After recreation, the FragmentManager restores
        // the existing fragment, and the intent extras become its arguments.
        if (savedInstanceState == null) {
            val fragment: Fragment = Fragment.instantiate(
                this,
                AppManagementFragment::class.java.getName()
            )
            fragment.arguments = this.getIntent().getExtras()

            val fragmentManager: FragmentManager = this.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
        }


        // Bound to the main looper, so every task posted to it runs on the UI thread.
        handler = Handler(Looper.getMainLooper())

        // This view model uses the default factory, while BandScanViewModel below is obtained
        // through the AndroidViewModelFactory for the application.
        appManagementViewModel = ViewModelProvider(this).get(
            AppManagementViewModel::class.java
        )

        bandDeviceManager = BandDeviceManager.getInstance(this)

        // Setup ViewModel
        val application = this.getApplication()
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            application
        )
        bandScanViewModel = ViewModelProvider(this, factory).get(
            BandScanViewModel::class.java
        )

        // These observers are tied to this activity's lifecycle, so LiveData stops calling them
        // with it and onDestroy does not need to remove them.
        appManagementViewModel.deviceOperation.observe(
            this, BandAppStateObserver(this, 5)
        )

        appManagementViewModel.downloading.observe(this, BandAppStateObserver(this, 0))
        appManagementViewModel.downloadProgress.observe(this, BandAppStateObserver(this, 1))
        appManagementViewModel.authKeyFetched.observe(this, BandAppStateObserver(this, 2))

        // 注册 Activity Result API 用于存储权限申请
        manageStorageLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), ResultHandler(this, 0)
        )

        // 注册广播接收器，处理设备变化
        val connectFilter = IntentFilter("com.quadalor.BandManager.gbdevice.action.device_changed")
        // Both band broadcasts go through LocalBroadcastManager, so only senders in this process
        // reach them. onDestroy unregisters them from the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceChangedReceiver, connectFilter)

        // 注册应用事件广播接收器，处理设备上应用的变化
        val appEventFilter = IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed")
        LocalBroadcastManager.getInstance(this).registerReceiver(bandEventReceiver, appEventFilter)

        // 注册蓝牙绑定状态广播接收器
        val bondFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // Bond-state changes come from the system, so they use the activity's own
        // registerReceiver.
        registerReceiver(bondStateReceiver, bondFilter)


        // 启动时先读取验证状态
        PreferenceManager.getVerifyStatus(applicationContext)

        // Reuses an existing connection when a device is known and the state is neither
        // DISCONNECTED nor ERROR. INITIALIZED shows the connected status and any other such state
        // shows connecting. For example, a known device in state INITIALIZED gets 已连接 without a
        // new connect.
        val existingDevice = bandScanViewModel!!.getConnectedDevice()
        val connectionState = bandScanViewModel!!.connectionState.value

        if (existingDevice != null && connectionState != null && connectionState != ConnectionState.DISCONNECTED && connectionState != ConnectionState.ERROR) {
            // 已有稳定连接，直接同步到ViewModel
            val deviceInfo = BtDeviceInfo(existingDevice.name, existingDevice.address)
            appManagementViewModel.setConnectedDevice(deviceInfo)
            appManagementViewModel.setScanning(true)
            appManagementViewModel.addDevice(
                BtDeviceInfo(
                    existingDevice.name, 0, existingDevice.address
                )
            )

            if (connectionState == ConnectionState.INITIALIZED) {
                appManagementViewModel.setStatus("已连接")
            } else {
                appManagementViewModel.setStatus("连接中...")
            }
        } else {
            // 无有效连接设备时尝试连接
            if (bandScanViewModel!!.connect()) {
                // Only when connect() returns true are the cached name and MAC shown as connecting
                // and added to the list. When it returns false, the UI is left unchanged.
                val cachedDeviceName = bandScanViewModel!!.manager.getCachedDeviceName()
                val address = bandScanViewModel!!.manager.getCachedMac()

                // 更新UI状态
                appManagementViewModel.setConnectedDevice(
                    BtDeviceInfo(cachedDeviceName, address)
                )
                appManagementViewModel.setScanning(true)
                appManagementViewModel.setStatus("连接中...")

                // 添加到设备列表
                appManagementViewModel.addDevice(
                    BtDeviceInfo(cachedDeviceName, 0, address)
                )
            }
        }

        // A one-element array gives DeviceListObserver a flag that starts at true and that it
        // holds by reference.
        val isFirstStart: BooleanArray = booleanArrayOf(true)
        bandScanViewModel!!.scanResults.observe(this, DeviceListObserver(this, isFirstStart, 0))
        // These observers are registered after the connection state was read directly above.
        bandScanViewModel!!.connectionState.observe(this, BandAppStateObserver(this, 3))
        bandScanViewModel!!.bluetoothState.observe(this, BandAppStateObserver(this, 4))
    }

    /**
     * super runs first. If unregistering deviceChangedReceiver throws, the error is logged and the
     * rest of the cleanup is skipped. The remaining steps share one try block, so the first
     * failure skips every step after it, and that failure is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deviceChangedReceiver)
        } catch (e: Exception) {
            Log.d("BAND APP", "Manage band app is destroyed.")
            return
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.bandEventReceiver)
            unregisterReceiver(this.bondStateReceiver)
            // 只停止扫描，不disconnect设备
            bandScanViewModel?.stopScan()

            // Dismiss progress dialog safely
            if (progressDialog != null && (progressDialog!!.isShowing)) {
                progressDialog!!.dismiss()
            }

            // Clean up handler callbacks
            if (handler != null) {
                // Pending tasks are removed before handler is set to null, so none of them run
                // against the destroyed activity. After this, showToast calls from other threads
                // are dropped.
                if (dispatchTask != null) {
                    handler!!.removeCallbacks(dispatchTask!!)
                }
                if (uninstallRunnable != null) {
                    handler!!.removeCallbacks(uninstallRunnable!!)
                }
                // Remove any pending authTask callbacks
                handler!!.removeCallbacks(authTask)
                handler = null
            }

            // Clean up references
            bandDeviceManager = null
            bandScanViewModel = null
        } catch (e: Exception) {
            // 销毁阶段的清理失败不影响退出
        }
        Log.d("BAND APP", "Manage band app is destroyed.")
    }
}
