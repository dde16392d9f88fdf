/*
 * Runs one of many small callbacks, chosen by the integer kind fixed at construction, and casts
 * base to the type that branch needs. Kinds 0 to 24 each expect a specific receiver, such as a
 * device handler, a text field delegate, a fragment or an activity. Any other kind is treated as
 * an activity fetch that timed out. Branches keep no state of their own: everything they read or
 * change lives on base or on objects reached through it. The creator must pair each kind with a
 * matching base, because a mismatch only fails with a cast exception when run is called.
 */
package app.band.receiver

import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import app.activityfetch.ActivityFetchOperation
import app.band.ApiClient
import app.band.BandDeviceManager
import app.band.BluetoothHelper
import base.BandBaseActivity
import app.device.AlarmHandler
import app.device.SportsHandler
import app.device.StateHandler
import app.emojicompat.FontMetadataLoader
import app.fontrequest.FontResourceUtil
import app.host.DrawnReporter
import app.host.PendingRunner
import app.management.AppManagementFragment
import app.report.CompatWrapper
import app.screen.ScreenFragment
import app.sidesheet.SettleTracker
import app.textfield.ClearIconDelegate
import app.textfield.DropdownIconDelegate
import androidx.core.graphics.TypefaceCompat
import androidx.emoji2.text.MetadataRepo
import com.quadalor.BandManager.ConnectionState
import com.quadalor.common.PreferenceManager
import com.quadalor.mikun.AppChangedReceiver
import com.quadalor.mikun.MetadataListener
import com.quadalor.mikun.BandAppLegacyActivity
import com.quadalor.mikun.DeviceChangedReceiver
import com.quadalor.mikun.MainEntryActivity
import com.google.android.material.carousel.CarouselLayoutManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * base is declared nullable, but every branch casts it with a plain as, so a null base throws for
 * every kind when run is called.
 */
class DispatchRunnable(val base: Any?, val kind: Int) : java.lang.Runnable {
    override fun run() {
        when (kind) {
            24 -> {
                val handler = base as StateHandler
                // Kind 24 clears the timeout holder's task reference first and then reports
                // progress. A null or uninitialized device stops there, and no reset or update is
                // sent.
                handler.deviceSupport.timeoutHolder.task = null
                handler.deviceSupport.getProgress().update(false, 0, 100)
                val device = handler.deviceSupport.device
                if (device != null && device.isInitialized()) {
                    if (device.pendingState != null) {
                        device.resetState()
                    }
                    device.sendDeviceUpdate(handler.deviceSupport.context)
                }
            }
            // Kind 23 only clears the task reference on the alarm handler's timeout holder. Unlike
            // kind 24, no progress or device update follows.
            23 -> {
                (base as AlarmHandler).deviceSupport.timeoutHolder.task = null
            }
            22 -> {
                (base as SportsHandler).runPending()
            }
            21 -> {
                (base as BluetoothHelper).runPending()
            }
            20 -> {
                val manager = base as BandDeviceManager
                // 只在仍在连接或认证（CONNECTED 未初始化）时才超时，并结束这次连接
                val state = manager.connectionState.value
                if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
                    Log.w("BandDeviceManager", "CONNECTING timeout reached, forcing DISCONNECTED")
                    manager.disconnect()
                }
            }
            // editText is asserted non-null, so a TextInputLayout with no edit text throws here.
            19 -> {
                (base as com.google.android.material.textfield.TextInputLayout).editText!!.requestLayout()
            }
            18 -> {
                val coordinator = base as DropdownIconDelegate
                // The popup state is read once and used for both the icon and the stored flag, so
                // the two cannot disagree within this run.
                val isShown = coordinator.autoCompleteView.isPopupShowing
                coordinator.updateIcon(isShown)
                coordinator.popupShowing = isShown
            }
            17 -> {
                (base as ClearIconDelegate).updateIcon(true)
            }
            16 -> {
                val handler = base as SettleTracker
                // pending is cleared first. If the helper has no more work, the behavior moves to
                // the target state only when its state is 2; otherwise settling continues toward
                // the same state.
                handler.pending = false
                val behavior = handler.behavior as com.google.android.material.sidesheet.SideSheetBehavior<*>
                val helper = handler.dragHelper
                if (helper == null || !helper.continueSettling(true)) {
                    if (behavior.state == 2) {
                        behavior.state = handler.targetState
                    }
                } else {
                    handler.settleTo(handler.targetState)
                }
            }
            15 -> {
                val request = base as ScreenFragment
                // The saved state is handed to the child restorer and then dropped, so a later run
                // of this branch passes null instead of the same state again.
                request.childManager.stateRestorer.restore(request.savedState)
                request.savedState = null
            }
            14 -> {
                (base as com.google.android.material.timepicker.e_2).m()
            }
            13 -> {
                val owner = base as androidx.lifecycle.G_2
                val count = owner.b
                val registry = owner.f
                // In kind 13 the first check can set owner.c, which the second check also needs.
                // When owner.b and owner.a are both 0, one run dispatches ON_PAUSE and then
                // ON_STOP, in that order.
                if (count == 0) {
                    owner.c = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }
            12 -> {
                DrawnReporter.report(base as DrawnReporter)
            }
            11 -> {
                val selfScheduleRunnable = base as PendingRunner
                val runnable = selfScheduleRunnable.pendingTask
                if (runnable != null) {
                    // pendingTask is cleared only after the task returns, so an exception thrown
                    // by the task leaves the reference set.
                    runnable.run()
                    selfScheduleRunnable.pendingTask = null
                }
            }
            10 -> {
                (base as BandBaseActivity).invalidateOptionsMenu()
            }
            9 -> {
                val loader = base as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered, the branch returns before any font fetch, and
                    // the lock is released before fetchFont runs.
                    if (loader.callback == null) return
                }
                try {
                    val fontInfo = loader.fetchFont()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any non-zero result is thrown and lands in the catch below. For example, a
                    // result of 1 reaches onFailed with a message ending in (1).
                    if (resultCode != 0) throw java.lang.RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    val repo = try {
                        // The finally blocks close the two trace sections in reverse order, so a
                        // failure while opening the font still ends both sections before the catch
                        // runs.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val typeface = TypefaceCompat.createFromFontInfo(context, null, arrayOf(fontInfo), 0)
                        val font = FontResourceUtil.mapUriToBuffer(loader.context, fontInfo.uri)
                        // A null typeface or a null font buffer is reported the same way as a bad
                        // fetch result, through onFailed.
                        if (font == null || typeface == null) throw java.lang.RuntimeException("Unable to open file.")
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, font)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        // The callback is read again under the lock and is skipped if it has
                        // become null by now.
                        val callback = loader.callback
                        if (callback != null) callback.onLoaded(repo)
                    }
                    // cleanUp runs on the success path here and on the failure path below.
                    loader.cleanUp()
                } catch (th: Throwable) {
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) callback.onFailed(th)
                    }
                    loader.cleanUp()
                }
            }
            8 -> {
                (base as CarouselLayoutManager).requestLayout()
            }
            7 -> {
                val target = (base as CompatWrapper).delegate as AppManagementFragment

                // 关键检查：如果 UI 还没就绪，不要更新列表！
                if (target.binding == null) return

                // The view model's map is cast unchecked to String keys with string lists. A null
                // value leaves the list untouched.
                @Suppress("UNCHECKED_CAST")
                val map = target.viewModel.deviceMap.value as Map<String, List<String>>?
                if (map != null) {
                    target.updateAppList(map)
                }
            }
            6 -> {
                PreferenceManager.saveVerifyStatus((base as CompatWrapper).delegate as MainEntryActivity, 0)
            }
            5 -> {
                val activity = base as MainEntryActivity
                // Only a verifyState of 1 does anything. Every other state leaves the preferences
                // alone and sends no request.
                if (activity.verifyState == 1) {
                    // 获取首次验证时间
                    val firstVerifyTime = activity.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                        .getString("first_verify_time", "")
                        ?: ""
                    // A missing or whitespace-only first_verify_time goes to the else branch,
                    // which records the current time and sends no request.
                    if (!firstVerifyTime.trim().isEmpty()) {
                        try {
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val firstDate = dateFormat.parse(firstVerifyTime)
                            if (firstDate == null) {
                                return;
                            }
                            val currentDate = Date()
                            // received is the elapsed time in milliseconds, and toDays truncates
                            // it. So 23 hours gives 0 and returns below, while 25 hours gives 1
                            // and the request is sent. A stored time in the future gives a
                            // negative value, which also returns.
                            val received = currentDate.time - firstDate.time

                            // 距首次验证不足一天时不重新验证
                            if (TimeUnit.MILLISECONDS.toDays(received) < 1) {
                                return;
                            }
                        } catch (e: ParseException) {
                            // An unparsable stored time prints the stack trace and returns without
                            // a request. The stored value is not replaced, so the next run fails
                            // the same way.
                            e.printStackTrace()
                            return;
                        }
                        // 发送请求验证订单号
                        val orderNumber = activity.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                            .getString("order_number", "") ?: ""
                        // Missing order_number or platform values become empty strings and are
                        // still sent.
                        val platform = activity.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                            .getString("platform", "") ?: ""

                        // 静默请求，不显示 Loading
                        val call = ApiClient.createService(15, 30)
                            .verifyOrderV2(com.bumptech.glide.c_2.l(activity), orderNumber, "false", platform)
                        @Suppress("UNCHECKED_CAST")
                        call.enqueue(CompatWrapper(activity, 4) as retrofit2.Callback<com.quadalor.BandManager.api.VerifyOrderResponse>)
                        // The call is kept on the activity after enqueue, and its response goes to
                        // a CompatWrapper built with kind 4.
                        activity.pendingCall = call
                    } else {
                        // 第一次验证，保存时间戳
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        val formattedDate = dateFormat.format(java.util.Date())
                        // The timestamp is saved with apply. A later run with verifyState 1
                        // compares against it.
                        val preferences = activity.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                        val editor = preferences.edit()
                        editor.putString("first_verify_time", formattedDate)
                        editor.apply()
                    }
                }
            }
            4 -> {
                val activity = (base as MetadataListener).activity
                // viewModel is asserted non-null. A null appsData value leaves apps as it was;
                // otherwise the same map is assigned.
                val map = activity.viewModel!!.appsData.value as Map<*, *>?
                if (map != null) {
                    activity.viewModel!!.apps.value = map
                }
            }
            3 -> {
                // mainHandler and timeoutTask are asserted non-null, so both must be set before
                // this branch runs.
                val receiver = base as AppChangedReceiver
                val activity = receiver.activity

                // 1. 将状态置为 false
                activity.viewModel!!.installing.value = false

                // 2. 1 秒后执行超时任务
                activity.mainHandler!!.postDelayed(activity.timeoutTask!!, 1000)
            }
            2 -> {
                val manager = (base as DeviceChangedReceiver).activity.bandViewModel
                if (manager != null) {
                    manager.refresh()
                }
            }
            1 -> {
                val receiver = base as BandEventReceiver
                // 通过 target 字段拿到 Activity 实例
                val activity = receiver.target as BandAppLegacyActivity

                activity.appManagementViewModel.downloading.value = false
            }
            0 -> {
                val receiver = base as app.band.receiver.DeviceChangedReceiver
                val activity = receiver.activity

                // 检查条件：bandManager 不为 null 且 activity 未销毁
                if (activity.bandScanViewModel != null) {
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        activity.bandScanViewModel!!.refresh()
                    }
                }
            }
            else -> {
                // Any kind outside 0 to 24 lands here, so base must be an ActivityFetchOperation.
                // The buffer size is logged before finish is called.
                val operation = base as ActivityFetchOperation
                val integer: Int = operation.buffer.size()
                ActivityFetchOperation.LOG.warn("Timed out waiting for activity file with {} bytes in the buffer", integer)
                operation.finish()
            }
        }
    }
}
