/*
 * Shows the app management screen: stored auth keys, Bluetooth devices, connection status and a
 * list of apps with install and uninstall buttons. onCreateView fills the activity-scoped
 * AppManagementViewModel once, from preferences and from the device manager. It then checks the
 * inflated layout by hand, builds the binding, and wires numbered AppManagementClickListener and
 * AppManagementObserver instances, whose integer picks the action. updateAppList rebuilds the app
 * rows from a map of app key to version strings, using names, icons and intros kept in
 * PreferenceManager. The binding is valid only between onCreateView and onDestroyView, and
 * hostActivity only between attach and detach.
 */
package app.management

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.band.receiver.AppIconLoadListener
import app.band.receiver.AppInstallClickListener
import app.band.receiver.AppUninstallClickListener
import app.band.receiver.ActionClickListener
import app.band.receiver.FragmentEventListener
import com.quadalor.mikun.R
import app.band.BandAppManager
import app.band.BandDeviceManager
import app.report.CompatWrapper
import com.bumptech.glide.Glide
import com.quadalor.BandManager.ConnectionState
import com.quadalor.BandManager.device.DeviceType
import com.quadalor.common.PreferenceManager
import com.google.android.material.progressindicator.LinearProgressIndicator
import databinding.FragmentAppManagementBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import textlink.AppInfoLinker

open class AppManagementFragment : Fragment() {

    /**
     * Set only after every required child view is found, and cleared in onDestroyView, so it is
     * non-null only while a view exists.
     */
    @JvmField
    var binding: FragmentAppManagementBinding? = null

    /**
     * Assigned at the start of onCreateView. Any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AppManagementViewModel

    @JvmField
    var hostActivity: FragmentEventListener? = null

    @JvmField
    var textRenderer: AppInfoLinker? = null
    lateinit var deviceImageLoader: BandAppManager

    /**
     * Models whose app list has already been requested. It belongs to the fragment, not its view,
     * so it survives view recreation and each model is fetched at most once per fragment instance.
     */
    @JvmField
    val seenModels = HashSet<String>()

    // 存放所有动态生成的 item_band_app
    lateinit var appListContainer: LinearLayout

    /**
     * Names containing the checked substring sort before names without it. Two names on the same
     * side fall back to String.compareTo, which is case-sensitive and goes by UTF-16 code units,
     * so "B" sorts before "a".
     */
    private fun compareAppNames(name1: String, name2: String): Int {
        val isQuadaLor1 = name1.contains("com.quadalor")
        val isQuadaLor2 = name2.contains("com.quadalor")

        // 优先判断是否包含特定包名前缀
        when {
            isQuadaLor1 && !isQuadaLor2 -> return -1  // name1 排在前面
            !isQuadaLor1 && isQuadaLor2 -> return 1   // name2 排在前面
        }

        // 其余情况按字典序
        return name1.compareTo(name2)
    }

    /**
     * Seeding the ViewModel comes before inflation and is guarded by a flag, so a recreated view
     * reuses the existing state. If any required child view is missing it throws
     * NullPointerException naming the first missing id, and it never returns a partly bound view.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("APP_MANAGEMENT", "onCreateView is just called.")

        // The ViewModel lives in the activity's store, so it outlives this fragment's view and is
        // the same instance the host activity gets with the default key.
        viewModel = ViewModelProvider(requireActivity())[AppManagementViewModel::class.java]

        // A new loader is made for each created view, while seenModels persists. A model already
        // requested is therefore not fetched again by the new loader.
        deviceImageLoader = BandAppManager(requireContext())

        // The flag is set after all three seeding sources are tried, even if none yields data, so
        // this block runs once per ViewModel.
        if (!viewModel.isViewModelInitialized) {
            // 获取授权一览数据
            val authKeys = PreferenceManager.getAuthKeys(requireContext())
            val selectedKey = PreferenceManager.getLastAuthKeys(requireContext())
            if (authKeys != null && !authKeys.isEmpty()) {
                // Each stored key is added only if no item has the same keyValue. Since the list
                // is changed in place, a key repeated in preferences is still added once. If the
                // LiveData holds null, nothing is added.
                for (key in authKeys) {
                    // 如果还未加入，加入到授权历史中
                    val keyData = viewModel.authKeys
                    val items = keyData.value as MutableList<AuthKeyItem>?
                    if (items != null && items.none { it.keyValue == key }) {
                        items.add(AuthKeyItem(key))
                        // The same list is set again so that observers are notified of the change.
                        keyData.value = items
                    }
                }

                // 如果上次有尝试选用的 Key，恢复之
                if (selectedKey != null) {
                    // indexOf gives the position in the preference list, or -1 when the last
                    // selected key is not in it.
                    viewModel.selectAuthKey(authKeys.indexOf(selectedKey))
                }
            }

            // 若当前连接设备保存在 APP 内，则复制到 ViewModel 中
            val connectionManager = BandDeviceManager.getInstance(requireContext())
            val connection = connectionManager.connection.activeDevice
            val connState = connectionManager.connectionState.value
            // Device sources are tried in order: the manager's active connection, then its cached
            // device, then the saved preference string. The third is used only if the ViewModel
            // has no connected device.
            if (connection != null) {
                val connDevClass = connection.name
                val connDevCode = connection.address
                val devInfo = BtDeviceInfo(connDevClass, 0, connDevCode)
                viewModel.addDevice(devInfo)
                // The device-list entry and the connected device are built separately, with the
                // same name and address.
                viewModel.setConnectedDevice(BtDeviceInfo(connDevClass, connDevCode))
                viewModel.setScanning(true)

                // Only INITIALIZED shows "connected". CONNECTING and CONNECTED both show
                // "connecting", and any other state, null included, shows "not connected".
                if (connState == ConnectionState.INITIALIZED) {
                    viewModel.setStatus("已连接")
                }
                else if (connState == ConnectionState.CONNECTING ||
                    connState == ConnectionState.CONNECTED
                    ) {
                    viewModel.setStatus("连接中...")
                }
                else {
                    viewModel.setStatus("未连接")
                }
            }
            else if (connectionManager.hasCachedDevice()) {
                // 否则若 APP 曾经记忆过此设备的信息，则显示这个设备
                val dev = connectionManager.getCachedDeviceName() // 上一设备名
                val macAddr = connectionManager.getCachedMac() // 上一设备Mac地址
                // Even when hasCachedDevice() is true, nothing is shown unless both name and address
                // are non-null.
                if (dev != null && macAddr != null) {
                    viewModel.addDevice(BtDeviceInfo(dev, 0, macAddr))
                    viewModel.setConnectedDevice(BtDeviceInfo(dev, macAddr))
                    viewModel.setStatus("未连接")
                    viewModel.setScanning(true)
                }
            }
            // 若Manager没有保存连接信息，且 ViewModel 也没保存过设备信息，则去 SharedPreferences 那里找
            else if (viewModel.connectedDevice.value == null) {
                val prefToCheck = requireContext().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                val value = prefToCheck.getString("last_connected_device", null)
                if (!value.isNullOrEmpty()) {
                    // Trailing empty parts are dropped, and exactly three parts are needed: part 1
                    // is the address, part 2 the name, part 0 is unused. "a|b|c" gives address b
                    // and name c. "a|b|" shrinks to two parts and is ignored.
                    val parts = value.split("|").dropLastWhile { it.isEmpty() } // 用 | 分割
                    if (parts.size == 3) {
                        val dev = parts[2]
                        val macAddr = parts[1]
                        viewModel.addDevice(BtDeviceInfo(dev, 0, macAddr))
                        viewModel.setConnectedDevice(BtDeviceInfo(dev, macAddr))
                        viewModel.setStatus("未连接")
                        viewModel.setScanning(true)
                    }
                }
            }

            viewModel.isViewModelInitialized = true
        }

        val view = inflater.inflate(R.layout.fragment_app_management, container, false)
        // 逐个查找必需的子 View，缺失时抛出异常
        var missingId = R.id.btn_get_auth_key
        // A do-while(false) with a label works as a breakable block. Any missing view breaks out
        // to the throw, and success returns from inside.
        bind@ do {
            val btnGetAuthKey = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.btn_search_devices
            val btnSearchDevices = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.indicator_auth_key
            val indicatorAuthKey = ViewBindings.findChildViewById<View>(view, missingId) ?: break@bind
            missingId = R.id.indicator_devices
            val indicatorDevices = ViewBindings.findChildViewById<View>(view, missingId) ?: break@bind
            missingId = R.id.iv_backward
            val ivBackward = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = R.id.ll_apps_of_device
            val llAppsOfDevice = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.ll_apps_of_device_container
            // Some views are only checked for presence and are not passed to the binding.
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.ll_current_management
            val llCurrentManagement = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.ll_fragment_header
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.pb_bt_searching
            val pbBtSearching = ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = R.id.pb_connecting_to_device
            val pbConnectingToDevice = ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = R.id.pb_install_band_app
            ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = R.id.pb_obtaining_auth_key
            val pbObtainingAuthKey = ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = R.id.rv_auth_keys
            val rvAuthKeys = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: break@bind
            missingId = R.id.rv_bt_devices
            val rvBtDevices = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: break@bind
            missingId = R.id.sv_app_management
            ViewBindings.findChildViewById<ScrollView>(view, missingId) ?: break@bind
            missingId = R.id.textViewAppHeader
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_auth_key_guide
            val tvAuthKeyGuide = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_auth_key_status
            val tvAuthKeyStatus = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_devices_status
            val tvDevicesStatus = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_download_latest_app
            val tvDownloadLatestApp = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_download_num
            val tvDownloadNum = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_get_auth_key
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_get_devices
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_management_header
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_no_auth_key
            val tvNoAuthKey = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_no_devices
            val tvNoDevices = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.tv_no_devices_connected
            val tvNoDevicesConnected = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind

            // The layout root must be a LinearLayout, or this cast throws ClassCastException.
            val root = view as LinearLayout
            // The arguments are positional and must match the constructor's parameter order
            // exactly.
            val binding = FragmentAppManagementBinding(root, btnGetAuthKey, btnSearchDevices, indicatorAuthKey,
                indicatorDevices, ivBackward, llAppsOfDevice, llCurrentManagement,
                pbBtSearching, pbConnectingToDevice, pbObtainingAuthKey,
                rvAuthKeys, rvBtDevices, tvAuthKeyGuide, tvAuthKeyStatus, tvDevicesStatus,
                tvDownloadLatestApp, tvDownloadNum, tvNoAuthKey, tvNoDevices, tvNoDevicesConnected)
            this.binding = binding
            // 初始化授权历史列表
            rvAuthKeys.setLayoutManager(LinearLayoutManager(requireContext()))
            rvAuthKeys.setAdapter(AuthKeyAdapter())
            // 1. 给指引创建带下划线的 SpannableString
            val span = SpannableString("指引")
            // The underline spans the whole text, from index 0 to its length.
            span.setSpan(UnderlineSpan(), 0, span.length, 0)
            binding.tvAuthKeyGuide.text = span
            // The integer picks the action that the shared listener class performs: 0 for the
            // guide, 1 for getting a key, and below 2 for search and 3 for the download link.
            binding.tvAuthKeyGuide.setOnClickListener(AppManagementClickListener(this, 0))
            binding.btnGetAuthKey.setOnClickListener(AppManagementClickListener(this, 1))

            // ViewModel → UI
            viewModel.authKeys.observe(viewLifecycleOwner, AppManagementObserver(this, 6))
            viewModel.devices.observe(viewLifecycleOwner, AppManagementObserver(this, 13))
            val deviceList = binding.rvBtDevices
            requireContext()
            deviceList.setLayoutManager(LinearLayoutManager(requireContext()))
            // The adapter starts with an empty list and gets the ViewModel.
            deviceList.setAdapter(DeviceListAdapter(ArrayList<Any>(), viewModel))
            deviceList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            viewModel.authKeyValid.observe(viewLifecycleOwner, AppManagementObserver(this, 14))
            viewModel.connected.observe(viewLifecycleOwner, AppManagementObserver(this, 4))
            viewModel.connectedDevice.observe(viewLifecycleOwner, AppManagementObserver(this, 0))
            viewModel.connectionStatus.observe(viewLifecycleOwner, AppManagementObserver(this, 1))
            binding.btnSearchDevices.setOnClickListener(AppManagementClickListener(this, 2))
            viewModel.authKeyPending.observe(viewLifecycleOwner, AppManagementObserver(this, 2))
            // searching is observed again below with code 9, and each change reaches both
            // observers.
            viewModel.searching.observe(viewLifecycleOwner, AppManagementObserver(this, 3))
            viewModel.scanning.observe(viewLifecycleOwner, AppManagementObserver(this, 5))
            val span2 = SpannableString("下载最新手环应用")
            span2.setSpan(UnderlineSpan(), 0, span2.length, 0)
            binding.tvDownloadLatestApp.text = span2
            binding.tvDownloadLatestApp.setOnClickListener(AppManagementClickListener(this, 3))
            viewModel.downloadProgress.observe(viewLifecycleOwner, AppManagementObserver(this, 11))
            // updateAppList needs this container. Calling it before this assignment throws
            // UninitializedPropertyAccessException.
            appListContainer = binding.llAppsOfDevice
            viewModel.deviceMap.observe(viewLifecycleOwner, AppManagementObserver(this, 7))
            viewModel.selectedModels.observe(viewLifecycleOwner, AppManagementObserver(this, 8))
            viewModel.searching.observe(viewLifecycleOwner, AppManagementObserver(this, 9))
            viewModel.statusTick.observe(viewLifecycleOwner, AppManagementObserver(this, 10))
            viewModel.authKeySelected.observe(viewLifecycleOwner, AppManagementObserver(this, 12))
            return root
        } while (false)
        // Reached only when a lookup breaks out of the block. The resource name of missingId makes
        // the message readable.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment itself may live on, for example on the back
        // stack. Any later binding!! throws.
        binding = null
    }

    final override fun onDetach() {
        super.onDetach()
        // Clears the host reference set in onAttach, so the fragment does not keep the detached
        // activity.
        hostActivity = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created here, after onCreateView, so app rows built earlier are not linkified.
        textRenderer = AppInfoLinker.create(requireContext())

        Log.d("APP_MANAGEMENT", "onViewCreated is just called.")

        // The !! holds because onCreateView either set binding or threw before returning a view.
        binding!!.ivBackward.setOnClickListener(ActionClickListener(this, 4))
    }

    /**
     * The container is cleared first, so a null or empty map leaves no rows. Icons are requested
     * once per device model, and rows are built in sorted key order. Each key's list of strings
     * fills that row's spinner.
     */
    fun updateAppList(appList: Map<String, List<String>>?) {
        appListContainer.removeAllViews()
        if (appList.isNullOrEmpty()) return        // ① 请求图标（同一机型只请求一次）
        val dev = viewModel.connectedDevice.value as BtDeviceInfo?
        if (dev != null) {
            // A device name that maps to UNKNOWN skips the request, and rows are still built.
            val type = DeviceType.fromName(dev.name)
            if (type != DeviceType.UNKNOWN) {
                val model = type.descriptor.model
                if (!seenModels.contains(model)) {
                    // The model is marked before fetching, so a failed fetch is not retried by
                    // later calls.
                    seenModels.add(model)
                    deviceImageLoader.fetchAppList(model, CompatWrapper(this, 7))
                }
            }
        }
        // A copy of the keys is sorted, so the caller's map is not changed.
        val sortedKeys = appList.keys.toMutableList().apply {
            // 包含特定包名前缀的应用排在前面
            sortWith { name1, name2 ->
                compareAppNames(name1, name2)
            }
        }

        val inflater = LayoutInflater.from(requireContext())
        for (key in sortedKeys) {
            // Skips a key whose value is missing instead of building an empty row.
            val value = appList[key] ?: continue
            // ② 依次创建 item_band_app
            val item = inflater.inflate(R.layout.item_band_app, appListContainer, false)
            // A row layout missing any of these ids throws NullPointerException here.
            val ivIcon   = item.findViewById<ImageView>(R.id.iv_app_icon)!!
            val tvName   = item.findViewById<TextView>(R.id.tv_app_name)!!
            val tvVer    = item.findViewById<TextView>(R.id.tv_app_info)!!
            val spVer    = item.findViewById<Spinner>(R.id.spinner_app_version)!!
            val btnIns   = item.findViewById<Button>(R.id.btn_app_install)!!
            val btnUn    = item.findViewById<Button>(R.id.btn_app_uninstall)!!

            // 应用名称和图标
            val iconBase64 = PreferenceManager.getAppIcons(requireContext())[key]
            if (!iconBase64.isNullOrEmpty()) {
                // 加载绑定到本 Fragment 的生命周期
                val builder = Glide.with(this).load(iconBase64)
                // The corner radius is in pixels, not dp, so it looks smaller on denser screens.
                val transform = RoundedCorners(20)
                // The placeholder and error drawables are the same as the no-icon case below, so a
                // failed load looks like a row without an icon.
                builder.apply(RequestOptions().transform(transform))
                    .placeholder(R.drawable.outline_get_app_24)
                    .error(R.drawable.outline_get_app_24)
                    .listener(AppIconLoadListener(key, 1, iconBase64))
                    .into(ivIcon)
            } else {
                ivIcon.setImageResource(R.drawable.outline_get_app_24)
            }
            val appName = PreferenceManager.getAppNames(requireContext())[key]
            // Falls back to the raw key when no name is stored or the stored name is empty.
            tvName.text  = if (!appName.isNullOrEmpty()) appName else key

            // 简介
            val intro = PreferenceManager.getAppIntros(requireContext())[key]
            if (!intro.isNullOrEmpty()) {
                tvVer.visibility = View.VISIBLE
                // Without a movement method, links set by linkify would not respond to taps.
                if (tvVer.movementMethod == null) tvVer.movementMethod = LinkMovementMethod.getInstance()
                textRenderer?.linkify(tvVer, intro)
            } else {
                tvVer.visibility = View.GONE
            }

            // 下拉列表填充
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, value)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spVer.adapter = adapter

            // ③ 为按钮绑定事件
            btnIns.setOnClickListener(AppInstallClickListener(this, spVer, key, 1))
            btnUn.setOnClickListener(AppUninstallClickListener(1, this, key))
            // 加入容器
            appListContainer.addView(item)
        }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentEventListener leaves hostActivity null, and no
        // error is raised.
        if (context is FragmentEventListener) {
            hostActivity = context
        }
        Log.d("APP_MANAGEMENT", "onAttach is just called.")
    }
}
