/*
 * Shows a fixed list of setting labels, and when one is tapped, sends the matching event type to
 * the host activity.
 */
package com.quadalor.ui.settings

import app.band.receiver.FragmentEventListener
import com.quadalor.mikun.FragmentEventType
import com.quadalor.mikun.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment

/**
 * The settings tab: a list of entries, each handing its FragmentEventType to the host activity,
 * which opens the screen or dialog.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val listView = view.findViewById<ListView>(R.id.settings_list_view)
        // The adapter shows the labels in ENTRIES order, so a tapped list position indexes the
        // same pair in ENTRIES.
        listView.adapter = ArrayAdapter(requireContext(), R.layout.item_setting, ENTRIES.map { it.first })
        // The host activity must implement FragmentEventListener, otherwise the cast throws
        // ClassCastException. The second argument is always null.
        listView.setOnItemClickListener { _, _, position, _ ->
            (requireActivity() as FragmentEventListener).onFragmentEvent(ENTRIES[position].second, null)
        }
        return view
    }

    companion object {
        /**
         * JvmField exposes ENTRIES to Java as a plain static field instead of a getter on the
         * companion object.
         */
        @JvmField
        val ENTRIES = listOf(
            "安装和使用视频" to FragmentEventType.SETTINGS_USAGE_QRCODE,
            "检查更新" to FragmentEventType.SETTINGS_APP_UPDATE,
            "常见问题" to FragmentEventType.SETTINGS_FAQ,
            "隐私政策" to FragmentEventType.SETTINGS_PRIVACY_POLICY,
            "其他权限" to FragmentEventType.SETTINGS_OTHER_PERMISSIONS,
            "手环应用管理" to FragmentEventType.APP_MANAGEMENT_NEW_START,
            "手环应用管理（旧版）" to FragmentEventType.APP_MANAGEMENT_START
        )
    }
}
