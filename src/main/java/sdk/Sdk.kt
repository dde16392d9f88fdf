package sdk

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

/**
 * 版本检测与 SDK 检测实现。
 */
object Sdk {
    /**
     * 检查当前设备的 Android 版本是否为 API 33 或更高，或为 Tiramisu 预发布版本。
     */
    val isAtLeastTiramisu: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true
            }
            // SDK_INT 为 32 的预发布版本可能已是 Tiramisu，需额外检查代号。
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                // SDK_INT 低于 32 时不可能是 Tiramisu
                return false
            }
            // 代号不为 REL 且不早于 Tiramisu 时视为 Tiramisu 预发布版本
            val codename = Build.VERSION.CODENAME
            // Compares upper-cased codenames, so any later preview, for example "UPSIDEDOWNCAKE"
            // >= "TIRAMISU", also counts. Locale.ROOT keeps the casing independent of the device
            // locale.
            return "REL" != codename && codename.uppercase(Locale.ROOT).compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0
        }

    /** 注册已知的 SDK 扩展版本检查点（API 30 起可用） */
    init {
        // Runs once, on first access to Sdk. Nothing is registered below API 30.
        val apiInt = Build.VERSION.SDK_INT
        if (apiInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (apiInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (apiInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (apiInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }
}
