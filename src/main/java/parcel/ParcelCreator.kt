/*
 * Implements one Parcelable.Creator whose kind number picks which of six types is read from a
 * Parcel and which typed array newArray returns. Any kind outside 0 to 5 takes the ParcelImpl path
 * in both methods. The file-level suppression lets the code reach declarations that are otherwise
 * inaccessible from this module.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.navigation.NavBackStackEntryState
import androidx.versionedparcelable.ParcelImpl
import com.quadalor.BandManager.impl.GBDevice
import com.google.android.material.badge.BadgeState
import com.xiaomi.xms.wearable.Status
import java.util.Locale

/**
 * Parcelable.Creator 通用实现，按 kind 选择要创建的类型。
 *
 * @param kind 要创建的 Parcelable 类型编号。
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Deprecation is suppressed for the class-loader form of readParcelable used below.
     */
    @Suppress("DEPRECATION")
    override fun createFromParcel(source: Parcel): Any? = when (kind) {
        // State's fields and its Parcel constructor are not public: its own CREATOR reads the
        // fields in the order writeToParcel writes them.
        KIND_BADGE_STATE -> BadgeState.State.CREATOR.createFromParcel(source)

        KIND_ACTIVITY_RESULT -> ActivityResult.CREATOR.createFromParcel(source)
        KIND_INTENT_SENDER_REQUEST -> {
            // Reads an IntentSender, an optional fill-in Intent, then the flags mask and the flags
            // values, in that order. The order must match how the writer wrote them, and a null
            // sender throws here.
            val intentSender: IntentSender = source.readParcelable(IntentSender::class.java.classLoader)!!
            val fillInIntent: Intent? = source.readParcelable(Intent::class.java.classLoader)
            val flagsMask: Int = source.readInt()
            val flagsValue: Int = source.readInt()
            // Builder.setFlags takes the values first and the mask second, the reverse of the read
            // order.
            IntentSenderRequest.Builder(intentSender).setFillInIntent(fillInIntent).setFlags(flagsValue, flagsMask).build()
        }

        // Status, NavBackStackEntryState and GBDevice each read themselves through a Parcel
        // constructor.
        KIND_STATUS -> Status(source)
        KIND_NAV_BACK_STACK_ENTRY_STATE -> NavBackStackEntryState(source)
        KIND_GB_DEVICE -> GBDevice(source)
        else -> ParcelImpl.CREATOR.createFromParcel(source)
    }

    /**
     * The element type follows the same kind mapping as createFromParcel, so a kind 5 creator
     * yields an Array<GBDevice?>.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {
        KIND_BADGE_STATE -> arrayOfNulls<BadgeState.State>(size)
        KIND_ACTIVITY_RESULT -> arrayOfNulls<ActivityResult>(size)
        KIND_INTENT_SENDER_REQUEST -> arrayOfNulls<IntentSenderRequest>(size)
        KIND_STATUS -> arrayOfNulls<Status>(size)
        KIND_NAV_BACK_STACK_ENTRY_STATE -> arrayOfNulls<NavBackStackEntryState>(size)
        KIND_GB_DEVICE -> arrayOfNulls<GBDevice>(size)
        else -> arrayOfNulls<ParcelImpl>(size)
    }

    private companion object {
        /**
         * These kind numbers match the when branches; any other value falls through to ParcelImpl.
         */
        const val KIND_BADGE_STATE: Int = 0
        const val KIND_ACTIVITY_RESULT: Int = 1
        const val KIND_INTENT_SENDER_REQUEST: Int = 2
        const val KIND_STATUS: Int = 3
        const val KIND_NAV_BACK_STACK_ENTRY_STATE: Int = 4
        const val KIND_GB_DEVICE: Int = 5
    }
}
