/*
 * Hosts a bottom-navigation screen on Android 11 and later and routes fragment events to other
 * activities or dialogs. onCreate inflates the layout and wires the BottomNavigationView to the
 * NavHostFragment's controller. It then reconciles the stored verify status with the saved order
 * preferences. Finally it either shows the first-launch guide with a ResultHandler as its pager or
 * invokes that handler directly. On older systems it only shows a non-cancelable dialog. onResume
 * rereads the verify status and may post a delayed runnable on handler, and onDestroy clears that
 * handler's queue and cancels pendingCall.
 */
package com.quadalor.mikun

import app.band.receiver.ConfirmClickListener
import app.band.receiver.DispatchHandler
import app.band.receiver.DispatchRunnable
import app.band.receiver.FirstLaunchGuideDialog
import app.band.receiver.FragmentEventListener
import app.band.receiver.ResultHandler
import app.strings.ResourceColors
import com.quadalor.common.PreferenceManager
import com.quadalor.mikun.databinding.ActivityMainEntryBinding

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController

import com.bumptech.glide.d_2
import com.google.android.material.bottomnavigation.BottomNavigationView

import base.BandBaseActivity

import retrofit2.Call

open class MainEntryActivity : BandBaseActivity(), FragmentEventListener {

    /**
     * Created only in the Android 11+ branch of onCreate, and used by onResume and onDestroy.
     */
    @JvmField
    var handler: DispatchHandler? = null
    /**
     * Only read in onDestroy, where it is cancelled if non-null.
     */
    @JvmField
    var pendingCall: Call<*>? = null
    /**
     * Stays null if the NavHostFragment is not found. The back event in onFragmentEvent then
     * finishes the activity instead of popping.
     */
    @JvmField
    var navController: NavController? = null
    @JvmField
    var verifyState: Int = 0
    /**
     * Loaded from the order_number preference in onCreate. The empty default makes a missing key
     * behave like a blank number.
     */
    @JvmField
    var orderNumber: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything in this branch needs API 30. Lower versions only get the incompatibility
        // dialog in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            handler = DispatchHandler(this)
            val binding = ActivityMainEntryBinding.inflate(layoutInflater)
            setContentView(binding.root)

            val navView = findViewById<BottomNavigationView>(R.id.nav_view)!!
            navView.itemActiveIndicatorColor =
                ColorStateList.valueOf(ResourceColors.getColor(this, R.color.nav_active_indicator))
            navView.itemActiveIndicatorWidth =
                resources.getDimensionPixelSize(R.dimen.nav_indicator_width)
            navView.itemActiveIndicatorHeight =
                resources.getDimensionPixelSize(R.dimen.nav_indicator_height)

            val appBarConfiguration = AppBarConfiguration(
                setOf(
                    R.id.navigation_landing, R.id.navigation_settings
                )
            )

            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main_entry) as NavHostFragment?
            if (navHostFragment != null) {
                navController = navHostFragment.navController

                navView.setupWithNavController(navController!!)
            }

            verifyState = PreferenceManager.getVerifyStatus(this)
            val preference = getSharedPreferences("settings_preferences", MODE_PRIVATE)
            orderNumber = preference.getString("order_number", "")
            // Upgrades the status to 2 only when the status is STATE_NONE, order_verified is true
            // and the order number is not blank. Trimming drops every character up to and
            // including a space, so a stored "  " trims to empty and leaves the status at 0.
            if ((verifyState == STATE_NONE) && (applicationContext.getSharedPreferences(
                    "settings_preferences", MODE_PRIVATE
                ).getBoolean(
                    "order_verified", false
                )) && orderNumber!!.trim { it <= ' ' }.isNotEmpty()
            ) {
                PreferenceManager.saveVerifyStatus(this, 2)
            }

            // This handler is either given to the guide dialog as its pager or invoked at once,
            // depending on whether guide_shown is true in first_launch_prefs.
            val fge = ResultHandler(this, 1)
            if (!getSharedPreferences("first_launch_prefs", MODE_PRIVATE).getBoolean(
                    "guide_shown", false
                )
            ) {
                FirstLaunchGuideDialog(this).apply {
                    pager = fge
                    show()
                }
            } else {
                fge.invoke()
            }
        } else {
            // Non-cancelable, so the user can leave it only through the positive button's
            // ConfirmClickListener.
            val osVerLowDialog = AlertDialog.Builder(this).setTitle("系统不兼容")
                .setMessage("您的设备系统版本过低，部分功能无法正常运行。\n请使用 Android 11 或更高版本的设备。")
                .setPositiveButton("已知晓", ConfirmClickListener(this, 0)).setCancelable(false).create()
            osVerLowDialog.show()
            d_2.N(osVerLowDialog)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Looks the controller up again instead of using the navController field. It falls back to
        // the default handling when navigateUp returns false.
        val navController = findNavController(R.id.nav_host_fragment_activity_main_entry)
        val appBarConfiguration = AppBarConfiguration(setOf(R.id.navigation_landing))
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onFragmentEvent(type: FragmentEventType, data: Bundle?) {
        when (type) {
            FragmentEventType.SETTINGS_PRIVACY_POLICY -> startActivity(
                Intent(
                    this, PrivacyPolicyActivity::class.java
                )
            )

            FragmentEventType.SETTINGS_APP_UPDATE -> startActivity(
                Intent(
                    this, AppUpdateActivity::class.java
                )
            )

            // Both events open the same new band-app screen, while APP_MANAGEMENT_START opens the
            // legacy one.
            FragmentEventType.DASHBOARD_MANAGE_BAND_APP, FragmentEventType.APP_MANAGEMENT_NEW_START -> {
                Log.d(
                    "MainEntryActivity", "Start activity for manage band app"
                )
                startActivity(
                    Intent(
                        this, BandAppNewActivity::class.java
                    )
                )
            }

            FragmentEventType.APP_MANAGEMENT_START -> startActivity(
                Intent(
                    this, BandAppLegacyActivity::class.java
                )
            )

            FragmentEventType.SETTINGS_OTHER_PERMISSIONS -> startActivity(
                Intent(
                    this, OtherPermissionsActivity::class.java
                )
            )

            // The positive button has a null listener, so tapping it only dismisses the dialog.
            FragmentEventType.SETTINGS_USAGE_QRCODE -> {
                val d = AlertDialog.Builder(this).setTitle("万能遥控 - 安装和使用视频")
                    .setView(R.layout.usage_qrcode_dialog).setPositiveButton("确定", null).create()
                d.show()
                d_2.N(d)
            }

            FragmentEventType.SETTINGS_FAQ -> {
                val intent = Intent(this, FaqActivity::class.java)
                startActivity(intent)
            }

            else -> {
                // Pops the navigation back stack, closing the activity when nothing can be popped.
                if (type.ordinal == 18) {
                    val controller = navController
                    if (controller == null || !controller.popBackStack()) {
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from clearing the queue or cancelling the call are swallowed, so teardown
        // still reaches the log line.
        try {
            // Passing null removes every pending callback and message, including any runnable
            // posted by onResume.
            handler?.removeCallbacksAndMessages(null)
            pendingCall?.cancel()
        } catch (_: Exception) {
        }
        Log.d("MainEntryActivity", "MainEntryActivity is destroyed.")
    }

    override fun onResume() {
        super.onResume()
        // Reread on every resume so that a status saved while paused is seen, such as the upgrade
        // to 2 in onCreate. When the status is 1, a DispatchRunnable is posted after 600 ms.
        verifyState = PreferenceManager.getVerifyStatus(this)
        if (verifyState == 1) {
            handler!!.postDelayed(DispatchRunnable(this, 5), 600L)
        }
    }

    companion object {
        /**
         * Verify status value that onCreate compares against before upgrading the stored status.
         */
        const val STATE_NONE = 0
    }
}
