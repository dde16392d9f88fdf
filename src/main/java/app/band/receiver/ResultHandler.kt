/*
 * Routes activity results back to the two authorization-code screens and decides whether to show
 * the sponsor dialog. A result starts the code fetch only on API 30 or later, when external
 * storage manager access is granted and no fetch is already running. The running flags checked
 * here are the ones that MixedTask kinds 0 and 1 clear in their finally blocks.
 */
package app.band.receiver

import android.os.Build
import android.os.Environment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.CancellationSignal
import app.screen.ViewOperation
import com.quadalor.common.PreferenceManager
import com.quadalor.mikun.BandAppLegacyActivity
import com.quadalor.mikun.MainEntryActivity
import com.quadalor.mikun.QuickConnectActivity

/**
 * One object serves three callbacks. onActivityResult casts target according to kind, onCancel
 * expects a ViewOperation, and invoke expects a MainEntryActivity.
 */
class ResultHandler : ActivityResultCallback<ActivityResult>, CancellationSignal.OnCancelListener, () -> Unit {
    val target: Any
    val kind: Int

    /**
     * kind matters only for onActivityResult, where 0 means BandAppLegacyActivity and any other
     * value means QuickConnectActivity. onCancel and invoke cast target without checking kind.
     */
    constructor(context: Any, kind: Int) : super() {
        this.kind = kind
        this.target = context
    }

    /**
     * Activity Result 回调
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val activity = target as BandAppLegacyActivity
                val res = result as ActivityResult?

                if (!activity.installing && Build.VERSION.SDK_INT >= 30) {
                    // This is reached only on API 30 and later with no fetch running. Otherwise
                    // the result is ignored and the pending flag is left unchanged.
                    if (Environment.isExternalStorageManager()) {
                        activity.startAuthTask()
                    } else {
                        activity.showToast("获取授权码需要存储权限")
                        activity.appManagementViewModel.setAuthKeyPending(false)
                    }
                }
            }

            else -> {
                val activity = target as QuickConnectActivity
                val result = result as ActivityResult?

                if (!activity.storageCheckRunning && Build.VERSION.SDK_INT >= 30) {
                    if (Environment.isExternalStorageManager()) {
                        activity.runStorageCheck()
                    } else {
                        activity.showMessage("获取授权码需要存储权限")
                        activity.viewModel.setAuthKeyPending(false)
                    }
                }
            }
        }
    }

    /**
     * 取消时结束对应的操作
     */
    override fun onCancel() {
        val animation = target as ViewOperation
        animation.complete()
    }

    /**
     * 未解锁赞助且验证状态不为 2 时显示赞助解锁对话框
     */
    override fun invoke() {
        val activity = target as MainEntryActivity

        // 1. 检查赞助解锁状态
        val isUnlocked = activity.getSharedPreferences("settings_preferences", 0)
            .getBoolean("sponsor_unlocked", false)

        // 2. 检查验证状态 != 2
        if (!isUnlocked && PreferenceManager.getVerifyStatus(activity) != 2) {
            // 再次检查解锁状态
            val isUnlockedCheck = activity.getSharedPreferences("settings_preferences", 0)
                .getBoolean("sponsor_unlocked", false)

            // Mode 0 is MODE_PRIVATE, and a missing sponsor_unlocked key reads as false. The
            // dialog shows only when both reads give false and the verify status is not 2.
            if (!isUnlockedCheck) {
                SponsorUnlockDialog(activity).show()
            }
        }
    }
}
