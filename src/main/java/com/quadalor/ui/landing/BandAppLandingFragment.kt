/*
 * Shows the app packages found locally for one selected band model, with names, icons and intros
 * read from preferences, and runs the install, uninstall and reconnect flows through dialogs and a
 * quick-connect activity. onViewCreated builds the model list from DeviceType and restores the
 * last selection from preferences. It then wires click, pull-to-refresh, broadcast and LiveData
 * observers and posts the first load to the main handler. A load first redraws the list from local
 * package info, then asks BandAppManager to fetch; results come back through onFileReady and
 * onError. The binding, handler callbacks, receiver and dialogs exist only between onViewCreated
 * and onDestroyView, which releases them.
 */
package com.quadalor.ui.landing

import app.band.util.RpkUtils
import app.band.util.SwitchComparator
import textlink.AppInfoLinker
import app.band.receiver.BandEventReceiver
import app.band.receiver.ColorResources
import app.band.receiver.DrawableResources
import app.band.receiver.FragmentEventListener
import app.band.receiver.LayoutIds
import app.band.receiver.StringIds
import databinding.FragmentBandAppLandingBinding
import band.viewmodel.BandScanViewModel
import app.landing.callbacks.AppEntry
import app.landing.callbacks.AppMetadataCallback
import app.landing.callbacks.AppUninstallRunnable
import app.landing.callbacks.BandAppAdapter
import app.landing.callbacks.BandAppLandingListener
import app.landing.callbacks.InstallDialogClickListener
import app.landing.callbacks.InstallResultRunnable
import app.landing.callbacks.LandingClickListener
import app.landing.callbacks.LandingObserver
import app.landing.callbacks.LinkSpan
import app.landing.callbacks.UninstallDialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import band.AppFetchCallback
import app.band.BandAppManager
import app.band.BandDeviceManager
import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.device.DeviceType
import com.quadalor.BandManager.impl.GBDevice
import com.quadalor.common.PreferenceManager
import com.quadalor.mikun.QuickConnectActivity
import java.io.File
import broadcast.BroadcastQueue
import landingstate.LandingUiState

/**
 * Helper objects built with this fragment and a numeric kind (LandingClickListener,
 * LandingObserver, LinkSpan, BandEventReceiver) call back into its public methods and fields, so
 * those members must stay reachable from them.
 */
class BandAppLandingFragment : Fragment(), AppFetchCallback {
    
    /**
     * _binding is set in onCreateView and nulled in onDestroyView; binding uses !!, so reading it
     * outside that window, for example from a late callback, throws NullPointerException.
     */
    @JvmField var _binding: FragmentBandAppLandingBinding? = null
    private val binding get() = _binding!!
    
    /**
     * deviceNames and deviceLabels are parallel lists: index i in both belongs to the same
     * DeviceType, so they must be filled, cleared and read together.
     */
    @JvmField val deviceNames = ArrayList<String>()
    @JvmField val deviceLabels = ArrayList<String>()
    /**
     * Holds a DeviceType enum name, not a model id; callers convert it with DeviceType.valueOf and
     * getDescriptor().getModel(). It is only ever set from deviceNames, so valueOf finds a
     * constant.
     */
    @JvmField var selectedDeviceType: String? = null
    
    /**
     * These lateinit fields are assigned in onViewCreated; any method that uses them before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appInstallHelper: BandAppManager
    lateinit var installListener: AppMetadataCallback
    lateinit var bandDeviceHelper: BandDeviceManager
    lateinit var bandViewModel: BandScanViewModel
    
    // Keep reference to loading dialog so we can dismiss on destroy
    @JvmField var installDialog: AlertDialog? = null
    
    // Launcher for QuickConnectActivity with auto-install flag
    val quickConnectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BandAppLandingListener(this))
    
    /**
     * Cleared by dismissUninstallDialog, which onDestroyView also calls, so no dialog outlives the
     * view through this field.
     */
    @JvmField var uninstallDialog: AlertDialog? = null
    
    @JvmField var loadingSpinner: ProgressBar? = null
    @JvmField var installProgressBar: ProgressBar? = null
    @JvmField var percentageText: TextView? = null
    
    lateinit var appListAdapter: BandAppAdapter
    
    // Device models for which an app list fetch has already been requested
    val promptedModels = HashSet<String>()
    
    // Main thread handler
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    
    // Device management
    @JvmField var reconnecting: Boolean = false
    @JvmField var retryCount: Int = 0
    @JvmField var authErrorPending: Boolean = false
    
    // Uninstall verification
    var uninstallPending = false
    
    companion object {
        /** The QQ group number that the qq_chat_group text holds and LinkSpan kind 1 opens. */
        const val QQ_GROUP_NUMBER = "1234567890"

        /**
         * Helper: Dismiss uninstall check dialogs
         */
        @JvmStatic
        fun dismissUninstallCheckDialog(dialog: AlertDialog) {
            // The isShowing check means a dialog that is already closed is left alone, so calling
            // this twice is harmless.
            if (dialog.isShowing) dialog.dismiss()
        }
        
        @JvmStatic
        fun dismissUninstallSuccessDialog(dialog: AlertDialog) {
            if (dialog.isShowing) dialog.dismiss()
        }

        /**
         * Orders quadalor packages first, then the rest alphabetically
         */
        @JvmStatic
        fun comparePackages(pkg1: String, pkg2: String): Int {
            // The match is a substring test anywhere in the name, not a prefix test. Example:
            // ("com.quadalor.x", "a.b") returns -1 and ("a.b", "com.quadalor.x") returns 1.
            val isGf1 = pkg1.contains("com.quadalor")
            val isGf2 = pkg2.contains("com.quadalor")

            if (isGf1 && !isGf2) return -1
            if (!isGf1 && isGf2) return 1
            // Reached when both names contain the marker or neither does. String.compareTo is
            // case-sensitive, so "B.app" sorts before "a.app".
            return pkg1.compareTo(pkg2)
        }

        /**
         * Uniform dialog style for rounded corners and dim background
         */
        @JvmStatic
        fun applyRoundedDialogStyle(dialog: AlertDialog) {
            // window is null-safe here. Every shown caller calls this after show(), when the
            // dialog's window exists.
            dialog.window?.setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded)
            com.bumptech.glide.d_2.N(dialog)
        }

        /**
         * Resolve the display label of a device model, fallback to the model itself
         */
        @JvmStatic
        fun labelForModel(model: String): String {
            // Linear scan with a case-insensitive model match that skips UNKNOWN. The first
            // matching constant wins, and a model that matches no type is returned unchanged as
            // its own label.
            for (type in DeviceType.values()) {
                if (type != DeviceType.UNKNOWN && type.getDescriptor().getModel().equals(model, ignoreCase = true)) {
                    return type.label
                }
            }
            return model
        }
    }
    
    @JvmField val seenPackages = HashSet<String>()
    @JvmField var pendingAction: AppUninstallRunnable? = null
    /**
     * Non-null only while registered. onViewCreated creates and registers it only when null, and
     * onDestroyView unregisters and nulls it, so each view registers at most one receiver.
     */
    var deviceAppReceiver: BandEventReceiver? = null

    /**
     * Launch the ConnectionListener launcher with QuickConnectActivity.
     */
    fun launchQuickConnect(packageName: String?, version: String?, autoUninstall: Boolean) {
        // With a package, the extras always request install after connecting and optionally
        // uninstall, and the result returns through quickConnectLauncher to
        // BandAppLandingListener. If launch throws, the same intent is started plainly and no
        // result comes back. Without a package, the activity opens with none of these extras.
        val intent = Intent(requireContext(), QuickConnectActivity::class.java)
        if (packageName != null) {
            intent.putExtra("TARGET_PKG", packageName)
            intent.putExtra("TARGET_VERSION", version)
            intent.putExtra("AUTO_INSTALL_AFTER_CONNECT", true)
            intent.putExtra("AUTO_UNINSTALL_AFTER_CONNECT", autoUninstall)
            try {
                quickConnectLauncher.launch(intent)
            } catch (e: Exception) {
                // fallback: start without callback
                this.startActivity(intent)
            }
        } else {
            // No auto-install intent; start normally
            this.startActivity(intent)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated here and then bound, so the binding wraps exactly the view this
        // method returns.
        val view = inflater.inflate(LayoutIds.fragment_band_app_landing, container, false)
        
        // Use ViewBinding for type-safe view access
        _binding = FragmentBandAppLandingBinding.bind(view)
        
        return view
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister local broadcast receiver
        deviceAppReceiver?.let {
            // Unregistered from the same BroadcastQueue it was registered with in onViewCreated,
            // because each new view registers a fresh receiver.
            BroadcastQueue.getInstance(requireContext()).unregisterReceiver(it)
            deviceAppReceiver = null
        }
        // Remove any pending handler callbacks
        mainHandler.removeCallbacksAndMessages(null)
        // Dismiss any visible loading dialog
        installDialog?.takeIf { it.isShowing }?.dismiss()
        // Dismiss uninstall dialog if still showing
        dismissUninstallDialog()
        // Nulled only after the dialogs are dismissed. From here until onCreateView runs again,
        // any read of binding throws.
        _binding = null
        // Clear prompted models
        promptedModels.clear()
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each view creation builds a new BandAppManager and AppMetadataCallback, while
        // BandDeviceManager comes from getInstance.
        appInstallHelper = BandAppManager(requireContext())
        installListener = AppMetadataCallback(this)
        bandDeviceHelper = BandDeviceManager.getInstance(requireContext())

        // Initialize ViewModel (scoped to Activity)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        // Scoped to the activity, so the same BandScanViewModel is shared with the activity's
        // other fragments and survives this view being recreated.
        bandViewModel = ViewModelProvider(requireActivity(), factory).get(BandScanViewModel::class.java)

        // Set click listeners via ViewBinding
        binding.tvDeviceAction.setOnClickListener(LandingClickListener(this, 2))
        binding.tvSwitchDevice.setOnClickListener(LandingClickListener(this, 3))
        binding.llDeviceStatus.setOnClickListener(LandingClickListener(this, 4))
        
        // Build device list
        deviceNames.clear()
        // Both lists are rebuilt on every view creation. Example: entries [A, UNKNOWN, B] give
        // deviceNames [A, B] and the labels of A and B in the same order.
        deviceLabels.clear()
        for (deviceType in DeviceType.entries) {
            if (deviceType != DeviceType.UNKNOWN) {
                deviceNames.add(deviceType.name)
                deviceLabels.add(deviceType.label)
            }
        }
        
        // Click device spinner to select device
        binding.tvDeviceFilter.setOnClickListener(LandingClickListener(this, 0))
        
        // Load - restore from cached device or use last selection
        if (deviceNames.isNotEmpty()) {
            // Try to restore from cached device first
            var cachedIdx = -1
            val p = requireContext().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
            val s: String? = p.getString("last_connected_device", null)
            // Only the text before the first "|" is kept as the model. Example: "M1|AA:BB" gives
            // "M1". A value without "|" counts as no cache and falls through to the next step.
            val cachedModel: String? = if (s != null && s.contains("|")) s.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] else null
            if (cachedModel != null) {
                for (i in deviceNames.indices) {
                    val typeName = deviceNames[i]
                    // The stored model is compared exactly, including case, against each type's
                    // descriptor model; the first match wins.
                    if (DeviceType.valueOf(typeName).getDescriptor().getModel() == cachedModel) {
                        cachedIdx = i
                        break
                    }
                }
            }
            // Fallback to last_selected_device_model
            if (cachedIdx == -1) {
                // This preference stores a DeviceType name, so it is matched directly against
                // deviceNames. indexOfFirst returns -1 when the name is absent, which keeps the
                // default below in play.
                val typeName = p.getString("last_selected_device_model", null)
                if (typeName != null) {
                    cachedIdx = deviceNames.indexOfFirst { it == typeName }
                }
            }
            
            // Priority: last connected device's model, then last selected type name, then one
            // fixed type name, then index 0. Index 0 is valid because deviceNames is not empty
            // here.
            val initialIdx = if (cachedIdx >= 0) cachedIdx else {
                val miband10Idx = deviceNames.indexOf("MIBAND10")
                if (miband10Idx >= 0) miband10Idx else 0
            }
            val initialDeviceType = deviceNames[initialIdx]
            selectedDeviceType = initialDeviceType
            val label = deviceLabels[initialIdx]
            binding.tvDeviceFilter.text = label
            
            // Load apps after UI settles; onDestroyView removes it if the view goes first
            mainHandler.post {
                // Posting delays this until onViewCreated has finished. That matters because
                // refreshAppList uses appListAdapter, which is only assigned further down in this
                // method.
                loadAppsForSelectedDevice()
            }
        }
        
        // Sync filter button
        binding.btnSyncFilter.setOnClickListener(LandingClickListener(this, 1))
        
        // QQ group link click
        val qqText = requireContext().resources.getString(StringIds.qq_chat_group)
        val qqNumber = QQ_GROUP_NUMBER
        // When the resource text does not contain the number, indexOf returns -1 and the text
        // keeps whatever the layout set.
        val qqIndex = qqText.indexOf(qqNumber)
        // Apply tap/link behavior, underline and blue color to the QQ number
        if (qqIndex != -1) {
            val spannable = SpannableString(qqText)
            // All three spans cover the same range [qqIndex, qqIndex + length). Only LinkSpan kind
            // 1 reacts to taps; the other two only style the text.
            spannable.setSpan(LinkSpan(this, 1), qqIndex, qqIndex + qqNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(requireContext().getColor(ColorResources.blue)), qqIndex, qqIndex + qqNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(UnderlineSpan(), qqIndex, qqIndex + qqNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvQqChatGroup.apply {
                text = spannable
                // LinkMovementMethod is needed for the clickable span to receive taps. The
                // transparent highlight hides the press color.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }
        
        // Setup app list with RecyclerView and ViewBinding
        binding.rvAppList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Nested scrolling is off so the list scrolls with its parent rather than on its own.
            isNestedScrollingEnabled = false
        }
        
        // The adapter's items list is later cleared and refilled in place by refreshAppList rather
        // than replaced.
        appListAdapter = BandAppAdapter(
            AppInfoLinker.create(requireContext()),
            BandAppLandingListener(this),
            BandAppLandingListener(this))
        binding.rvAppList.adapter = appListAdapter
        
        // Setup pull-to-refresh
        binding.srlAppList.setOnRefreshListener(BandAppLandingListener(this))
        // Pull-to-refresh is handled by BandAppLandingListener; load-more is turned off on the
        // next line.
        binding.srlAppList.setEnableRefresh(true)
        binding.srlAppList.setEnableLoadMore(false) // Disable load more

        // Register local broadcast receiver to listen for device app table changes
        if (deviceAppReceiver == null) {
            // Listens for the device app table change action. The instance is kept in the field so
            // onDestroyView can unregister it.
            deviceAppReceiver = BandEventReceiver(this, 3)
            val filter = IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed")
            BroadcastQueue.getInstance(requireContext()).registerReceiver(deviceAppReceiver!!, filter)
        }

        // Observe ViewModel UI state (Loading, Errors, etc.)
        Transformations.map(bandViewModel.uiState) { LandingUiState.from(requireContext(), it) }.observe(viewLifecycleOwner, LandingObserver(this, 0))

        // Observe Connection State
        bandViewModel.connectionState.observe(viewLifecycleOwner, LandingObserver(this, 1))
        
        // Observe Device State
        bandViewModel.bondState.observe(viewLifecycleOwner, LandingObserver(this, 2))
        
        // Observe Platform State
        bandViewModel.bluetoothState.observe(viewLifecycleOwner, LandingObserver(this, 3))
    }
    
    /**
     * Refresh device connection status indicator
     */
    fun refreshDeviceStatus() {
        // The warning shows only when the bonded device is INITIALIZED, a type is selected and the
        // two models differ; every other case hides it. Example: selected model X with a connected
        // model Y shows a warning built from both labels.
        val device = bandViewModel.bondState.value
        if (device != null && selectedDeviceType != null && device.state == GBDevice.State.INITIALIZED) {
            val bandConfig = device.deviceType
            // Compare with selected device's model
            val selectedType = DeviceType.valueOf((selectedDeviceType)!!)
            val currentSelectedModel = selectedType.getDescriptor().getModel()
            if (bandConfig.getDescriptor().getModel() != currentSelectedModel) {
                // Connected to a different device model
                binding.tvFilterWarning.text = "\u5f53\u524d\u663e\u793a " + selectedType.label + " \u5e94\u7528\uff0c\u8fde\u63a5\u8bbe\u5907\u4e3a " + bandConfig.label
                binding.llFilterWarning.visibility = View.VISIBLE
            } else {
                // Connected and matches - hide
                binding.llFilterWarning.visibility = View.GONE
            }
        } else {
            binding.llFilterWarning.visibility = View.GONE
        }
    }
    
    /**
     * Safely dismiss uninstall dialog
     */
    fun dismissUninstallDialog() {
        // Read into a local so the check and the dismiss use one reference. The field is cleared
        // even when the dialog was not showing.
        val dialog = uninstallDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        uninstallDialog = null
    }
    
    /**
     * Resolve human-friendly app name from preferences, fallback to package name
     */
    fun resolveAppLabel(packageName: String): String {
        // Reads the whole name map on every call. A missing entry and an empty string both fall
        // back to the package name; for example, pkg mapped to "" returns pkg.
        val names = PreferenceManager.getAppNames(requireContext())
        val pretty = names[packageName]
        return if (pretty.isNullOrEmpty()) packageName else pretty
    }
    
    /**
     * Load apps for the currently selected device model.
     */
    fun loadAppsForSelectedDevice() {
        // Nothing happens when no type is selected. The local list is redrawn first, so cached
        // packages appear at once, and the spinner then shows while fetchBandApps runs with this
        // fragment as its callback.
        val typeName = selectedDeviceType ?: return
        val model = DeviceType.valueOf(typeName).getDescriptor().getModel()
        refreshAppList(model)
        binding.pbLoadingApps.visibility = View.VISIBLE
        appInstallHelper.fetchBandApps(model, this)
    }
    
    /**
     * Reconnects to the previously paired device or launches scan if no cache.
     * Delegates connection state management to DeviceConnectionManager.
     */
    fun reconnectCachedDevice() {
        // Returns while the state is already initialized, connected or connecting, so repeated
        // taps do not start a second connection.
        val state = bandViewModel.connectionState.value
        if (state == ConnectionState.INITIALIZED || state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
            return
        }
        
        // With no cached device, quick connect opens without a target package, so no auto-install
        // or uninstall is requested.
        if (!bandViewModel.manager.hasCachedDevice()) {
            launchQuickConnect(null, null, false)
            return
        }
        
        reconnecting = true
        bandViewModel.manager.let { bm ->
            val mac = bm.getCachedMac()
            val key = bm.getCachedAuthKey()
            // If hasCachedDevice is true but the stored MAC is null or empty, every cached
            // connection key is removed and the state is forced to DISCONNECTED, so observers stop
            // treating it as connecting.
            if (!mac.isNullOrEmpty()) {
                Log.d("BandDeviceManager", "Reconnecting to cached device: " + mac)
                bm.connect(mac, key)
            } else {
                Log.w("BandDeviceManager", "reconnect: no cached device")
                // Clear connection cache when reconnection fails
                bm.context.getSharedPreferences("band_device_manager", Context.MODE_PRIVATE)
                    .edit()
                    .remove("cached_mac")
                    .remove("cached_auth_key")
                    .remove("cached_device_name")
                    .remove("cached_device_model")
                    .apply()
                Log.d("BandDeviceManager", "Connection cache cleared")
                
                bm.setConnectionState(ConnectionState.DISCONNECTED)
            }
        }
    }
    
    /**
     * Show confirmation dialog before installing app
     */
    fun showInstallConfirmDialog(packageName: String, version: String) {
        val prettyName = resolveAppLabel(packageName)
        // A fixed fallback word is used when no device name is cached. The positive button passes
        // the package and version to InstallDialogClickListener kind 0; the negative button only
        // closes the dialog.
        val deviceName = bandViewModel.manager.getCachedDeviceName() ?: "\u624b\u73af"
        
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("\u786e\u8ba4\u5b89\u88c5")
            .setMessage("\u5e94\u7528\uff1a" + prettyName + "\n" +
                        "\u7248\u672c\uff1a" + version + "\n" +
                        "\u76ee\u6807\u8bbe\u5907\uff1a" + deviceName)
            .setNegativeButton("\u53d6\u6d88", null)
            .setPositiveButton("\u786e\u8ba4\u5b89\u88c5", InstallDialogClickListener(this, packageName, version, 0))
            .create()
            .apply {
                show()
                applyRoundedDialogStyle(this)
            }
    }
    
    /**
     * File downloaded callback
     */
    override fun onFileReady(file: File?) {
        // isAdded guards requireActivity, which throws once the fragment is detached.
        // runOnUiThread moves the result handling to the main thread whatever thread the callback
        // came from.
        if (isAdded) requireActivity().runOnUiThread(InstallResultRunnable(this, 1))
    }
    
    /**
     * Show a dialog explaining the model mismatch between connected device and the app package.
     */
    fun showModelMismatchDialog(deviceModelKey: String, appDeviceModel: String) {
        // Both models are resolved case-insensitively through labelForModel, and an unknown model
        // is shown as its raw id.
        val deviceLabel = labelForModel(deviceModelKey)
        val appLabel = labelForModel(appDeviceModel)
        
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("\u8bbe\u5907\u578b\u53f7\u4e0d\u5339\u914d")
            .setMessage("\u5f53\u524d\u8fde\u63a5\u8bbe\u5907\uff1a" + deviceLabel + "\n" +
                        "\u8be5\u5e94\u7528\u9002\u914d\u8bbe\u5907\uff1a" + appLabel + "\n\n" +
                        "\u8bf7\u5207\u6362\u5e94\u7528\u5217\u8868\u8fc7\u6ee4\u6761\u4ef6\u6216\u66f4\u6362\u8fde\u63a5\u8bbe\u5907\u540e\u91cd\u8bd5\u3002")
            .setPositiveButton("\u6211\u77e5\u9053\u4e86", null)
            .create()
            .apply {
                show()
                applyRoundedDialogStyle(this)
            }
    }

    /**
     * Show uninstall confirmation dialog
     */
    fun showUninstallConfirmDialog(packageName: String) {
        val prettyName = resolveAppLabel(packageName)
        // As in the install dialog, the device name falls back to a fixed word. The confirm button
        // hands the package to UninstallDialogClickListener kind 0.
        val deviceName = bandViewModel.manager.getCachedDeviceName() ?: "\u624b\u73af"
        
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("\u786e\u8ba4\u5378\u8f7d")
            .setMessage("\u5e94\u7528\uff1a" + prettyName + "\n" +
                        "\u76ee\u6807\u8bbe\u5907\uff1a" + deviceName + "\n\n" +
                        "\u5378\u8f7d\u540e\u5982\u9700\u4f7f\u7528\u53ef\u91cd\u65b0\u5b89\u88c5\u3002")
            .setNegativeButton("\u53d6\u6d88", null)
            .setPositiveButton("\u786e\u8ba4\u5378\u8f7d", UninstallDialogClickListener(this, packageName, 0))
            .create()
            .apply {
                show()
                applyRoundedDialogStyle(this)
            }
    }
    
    /**
     * Called when the app service reports an error.
     */
    override fun onError(e: Throwable?) {
        // Returns once the fragment is detached, because requireContext and requireActivity below
        // would throw.
        if (!isAdded) return

        // map selectedDeviceType name to model id used for app index if possible
        var deviceModel: String? = null
        selectedDeviceType?.let {
            try {
                // The exception is caught so an unknown name only logs; deviceModel then stays
                // null.
                deviceModel = DeviceType.valueOf((selectedDeviceType)!!).getDescriptor().getModel()
            } catch (iae: IllegalArgumentException) {
                // selectedDeviceType is not a known DeviceType; log for diagnostics
                Log.w("BandAppLanding", "Unknown selected model: " + selectedDeviceType)
            }
        }

        // Update UI on main thread
        requireActivity().runOnUiThread(AppUninstallRunnable(this, deviceModel, 0))

        // Return early if no target model or we've already requested a fetch for this model
        val modelId = deviceModel ?: return
        // promptedModels allows at most one icon fetch per model for the life of the view, because
        // onDestroyView clears it. isAdded is checked again before requireContext is used.
        if (promptedModels.contains(modelId) || !isAdded) return

        // Check if any app/package for this model has no icon -> fetch app list
        val rpks = RpkUtils.listRpkInfos(requireContext())
        val apps = RpkUtils.groupVersionsByPackage(rpks, modelId)
        if (apps.isNullOrEmpty()) return

        val iconMap = PreferenceManager.getAppIcons(requireContext())
        // Stops at the first package whose icon URL is null or empty, since one fetchAppList per
        // model covers all of them. Example: p1 has an icon and p2 does not, so the model is
        // marked and one fetch starts.
        for (pkg in apps.keys) {
            val iconUrl = iconMap[pkg]
            if (iconUrl == null || iconUrl.isEmpty()) {
                // mark as requested
                promptedModels.add(modelId)
                appInstallHelper.fetchAppList(modelId, installListener)
                return
            }
        }
    }
    
    /**
     * Selects a device from the list by its model.
     * Updates selectedDeviceType, UI label, and reloads the app list.
     */
    fun selectDeviceByModel(targetModel: String?) {
        // Model ids are compared exactly. A model that matches no entry leaves the selection, the
        // label and the list unchanged.
        if (targetModel == null) return
        
        for (i in deviceNames.indices) {
            val typeName = deviceNames[i]
            if (DeviceType.valueOf(typeName).getDescriptor().getModel() == targetModel) {
                selectedDeviceType = typeName
                val label = deviceLabels[i]
                binding.tvDeviceFilter.text = label
                loadAppsForSelectedDevice()
                break
            }
        }
    }
    
    /**
     * Refresh the app list display for a given device model.
     */
    fun refreshAppList(deviceModel: String) {
        // Groups local package infos by package for this model; the result may be null or empty.
        val rpkMap = RpkUtils.groupVersionsByPackage(
            RpkUtils.listRpkInfos(requireContext()),
            deviceModel
        )
        
        // A null or empty map clears the list and shows a hint. The fetch the hint refers to is
        // started by loadAppsForSelectedDevice, not here.
        if (rpkMap.isNullOrEmpty()) {
            binding.tvNoAppsHint.visibility = View.VISIBLE
            binding.tvNoAppsHint.text = "\u6682\u65e0\u672c\u5730\u5e94\u7528\uff0c\u6b63\u5728\u5c1d\u8bd5\u4ece\u4e91\u7aef\u83b7\u53d6..."
            val items = appListAdapter.items
            items.clear()
            appListAdapter.notifyDataSetChanged()
        } else {
            binding.tvNoAppsHint.visibility = View.GONE
            
            // Sort by package name: quadalor apps first, then the rest alphabetically
            val sortedPackages = ArrayList(rpkMap.keys)
            sortedPackages.sortWith(SwitchComparator(4))
            
            val entries = ArrayList<AppEntry>()
            for (pkg in sortedPackages) {
                // continue skips any key that maps to a null value, so that package gets no row.
                val versions = rpkMap[pkg] ?: continue
                val displayName = resolveAppLabel(pkg)
                // The icon and intro maps are read again on each pass. A missing entry gives a
                // null iconUrl or intro, which is passed into AppEntry as is.
                val iconUrl = PreferenceManager.getAppIcons(requireContext())[pkg]
                val intro = PreferenceManager.getAppIntros(requireContext())[pkg]
                entries.add(AppEntry(pkg, versions, displayName, iconUrl, intro))
            }
            val items = appListAdapter.items
            items.clear()
            items.addAll(entries)
            // notifyDataSetChanged redraws every row, since the whole list was swapped in place.
            appListAdapter.notifyDataSetChanged()
        }
    }
    
    /**
     * These two AppFetchCallback methods do nothing here, so fetch progress only reaches this
     * fragment through onFileReady and onError.
     */
    override fun onCountChanged(count: Int) {}
    override fun onRefreshComplete() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentEventListener) {
        }
    }
}
