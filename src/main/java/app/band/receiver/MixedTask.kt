/*
 * Runs one of several small jobs picked by kind, and each job reads its inputs from the target,
 * payload and extra slots with casts that must match that kind. Kinds 4 and 3 finish view
 * transitions and operations. Kind 2 builds an emoji font configuration and starts loading it on a
 * given executor. Kinds 1 and 0 apply an authorization code result to one of two activities, and
 * any other kind hands a response body to ResponseProcessor. The secondary constructor fills the
 * slots for kind 3.
 */
package app.band.receiver

import android.view.View
import androidx.emoji2.text.EmojiCompat
import app.band.ResponseCallback
import app.band.ResponseProcessor
import app.band.ResponseRequest
import app.emoji.VersionComparator
import app.emojicompat.ExecutorLoaderCallback
import app.emojicompat.FontMetadataLoader
import app.emojiload.EmojiLoadTask
import app.screen.AnimationInfo
import app.screen.EffectsController
import app.screen.ViewOperation
import com.quadalor.common.PreferenceManager
import com.quadalor.mikun.BandAppLegacyActivity
import com.quadalor.mikun.QuickConnectActivity
import okhttp3.ResponseBody
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor

class MixedTask : java.lang.Runnable {
    val target: Any?;
    val payload: Any?;
    val extra: Any?;
    val kind: Int;

    constructor(target: Any?, payload: Any?, extra: Any?, type: Int) {
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        kind = type;
    }

    /**
     * The view operation goes to target, the list to extra and the controller to payload, which
     * the kind 3 branch does not read.
     */
    constructor(operations: ArrayList<*>, operation: ViewOperation, controller: EffectsController) : this(operation, controller, operations, 3)

    override fun run() {
        when (kind) {
            4 -> {
                val controller = target as EffectsController
                val animationInfo = extra as AnimationInfo
                controller.container.endViewTransition(payload as View)
                animationInfo.finish()
            }
            3 -> {
                val operation = target as ViewOperation;
                // The final state is applied only while the operation is still in the list, and
                // the operation is removed first. A second run with the same list and operation
                // therefore does nothing.
                if ((extra as ArrayList<Any?>).contains(operation)) {
                    extra.remove(operation);
                    val view = operation.fragment.view
                    operation.finalState.a(view);
                }
            }
            2 -> {
                val task = target as EmojiLoadTask;
                val callback = payload as EmojiCompat.MetadataRepoLoaderCallback;
                val executor = extra as ThreadPoolExecutor;
                try {
                    val config = VersionComparator.createFontConfig(task.context)
                        ?: throw java.lang.RuntimeException(
                            "EmojiCompat font provider not available on this device."
                        )
                    val loader = config.loader as FontMetadataLoader
                    synchronized(loader.lock) {
                        // The executor is stored under the loader's lock, the same lock
                        // DispatchRunnable kind 9 holds when it reads the loader's callback.
                        loader.executor = executor
                    }
                    config.loader.load(ExecutorLoaderCallback(callback, executor))
                } catch (th: Throwable) {
                    callback.onFailed(th)
                    executor.shutdown()
                }
            }
            1 -> {
                val activity = target as QuickConnectActivity
                val error = payload as java.lang.Exception?
                val authCodes = extra as ArrayList<String>? ?: arrayListOf()
                // A null code list becomes empty, so with no error and no codes nothing is shown
                // or saved. The finally block still clears the flags.
                try {
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        if (error != null) {
                            activity.showMessage("获取授权码失败: ${error.message}")
                        } else if (authCodes.isNotEmpty()) {
                            // The key list is emptied before the new codes are added. Index 0 is
                            // safe here because the list is known to be non-empty.
                            activity.viewModel.authKeys.value = ArrayList<Any>()
                            activity.viewModel.addAuthKeys(authCodes)
                            activity.viewModel.selectAuthKey(0)

                            // 保存授权码列表
                            PreferenceManager.saveAuthKeys(activity.applicationContext, authCodes)

                            // 保存第一个授权码
                            PreferenceManager.saveLastAuthKeys(activity.applicationContext, authCodes[0])
                        }
                    }
                } finally {
                    // storageCheckRunning is cleared even when the UI update throws, which lets
                    // ResultHandler start another storage check. The pending flag is also cleared
                    // for a finishing activity; only a destroyed one is skipped.
                    activity.storageCheckRunning = false
                    if (!activity.isDestroyed) {
                        activity.viewModel.setAuthKeyPending(false)
                    }
                }
            }
            0 -> {
                // 授权码获取结果处理
                val activity = target as BandAppLegacyActivity
                val error = payload as java.lang.Exception? // Exception
                val authCodes = extra as ArrayList<String>? ?: arrayListOf() // ArrayList<String>

                try {
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        if (error != null) {
                            activity.showToast("获取授权码失败: ${error.message}")
                        } else if (authCodes.isNotEmpty()) {
                            activity.appManagementViewModel.authKeys.value = ArrayList<Any>()
                            activity.appManagementViewModel.addAuthKeys(authCodes)
                            activity.appManagementViewModel.selectAuthKey(0)

                            // 保存授权码列表
                            PreferenceManager.saveAuthKeys(activity.applicationContext, authCodes)

                            // 保存第一个授权码
                            PreferenceManager.saveLastAuthKeys(activity.applicationContext, authCodes[0])
                        }
                    }
                } finally {
                    // Kind 0 mirrors kind 1 on BandAppLegacyActivity. Resetting installing here is
                    // what lets ResultHandler kind 0 call startAuthTask again.
                    activity.installing = false
                    if (!activity.isDestroyed) {
                        activity.appManagementViewModel.setAuthKeyPending(false)
                    }
                }
            }
            else -> {
                ResponseProcessor.process(target as ResponseRequest, payload as ResponseBody, extra as ResponseCallback)
            }
        }
    }
}
