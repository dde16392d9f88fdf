/*
 * Turns the fragment_band_app_landing layout into typed view fields. inflate builds the tree and
 * passes it to bind, which feeds each findViewById result straight into the public constructor
 * without checking for null. The root is a SmartRefreshLayout and also serves as srlAppList, so
 * both fields point at the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalor.mikun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of fragment_band_app_landing.xml, written as the Android build would generate it:
 * one field for each view with an id in the landing tab's layout.
 */
public final class FragmentBandAppLandingBinding {
    private final SmartRefreshLayout rootView;
    public final Button btnSyncFilter;
    public final LinearLayout llDeviceActions;
    public final LinearLayout llDeviceStatus;
    public final LinearLayout llFilterWarning;
    public final LinearLayout llReconnectHint;
    public final ProgressBar pbLoadingApps;
    public final RecyclerView rvAppList;
    /**
     * Same object as rootView: bind passes the root for both parameters instead of looking up an
     * id.
     */
    public final SmartRefreshLayout srlAppList;
    public final TextView tvDeviceAction;
    public final TextView tvDeviceFilter;
    public final TextView tvDeviceName;
    public final TextView tvDeviceStatus;
    public final TextView tvFilterWarning;
    public final TextView tvNoAppsHint;
    public final TextView tvQqChatGroup;
    public final TextView tvStatusChip;
    public final TextView tvSwitchDevice;
    public final View vActionDivider;

    /**
     * Stores every argument as given. Null views are accepted and only fail when the field is
     * later used.
     */
    public FragmentBandAppLandingBinding(SmartRefreshLayout rootView, Button btnSyncFilter,
            LinearLayout llDeviceActions, LinearLayout llDeviceStatus, LinearLayout llFilterWarning,
            LinearLayout llReconnectHint, ProgressBar pbLoadingApps, RecyclerView rvAppList,
            SmartRefreshLayout srlAppList, TextView tvDeviceAction, TextView tvDeviceFilter,
            TextView tvDeviceName, TextView tvDeviceStatus, TextView tvFilterWarning, TextView tvNoAppsHint,
            TextView tvQqChatGroup, TextView tvStatusChip, TextView tvSwitchDevice, View vActionDivider) {
        this.rootView = rootView;
        this.btnSyncFilter = btnSyncFilter;
        this.llDeviceActions = llDeviceActions;
        this.llDeviceStatus = llDeviceStatus;
        this.llFilterWarning = llFilterWarning;
        this.llReconnectHint = llReconnectHint;
        this.pbLoadingApps = pbLoadingApps;
        this.rvAppList = rvAppList;
        this.srlAppList = srlAppList;
        this.tvDeviceAction = tvDeviceAction;
        this.tvDeviceFilter = tvDeviceFilter;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceStatus = tvDeviceStatus;
        this.tvFilterWarning = tvFilterWarning;
        this.tvNoAppsHint = tvNoAppsHint;
        this.tvQqChatGroup = tvQqChatGroup;
        this.tvStatusChip = tvStatusChip;
        this.tvSwitchDevice = tvSwitchDevice;
        this.vActionDivider = vActionDivider;
    }

    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    public static FragmentBandAppLandingBinding inflate(LayoutInflater inflater) {
        // A null parent and false leave the root detached, with no layout parameters from a
        // parent.
        return inflate(inflater, null, false);
    }

    public static FragmentBandAppLandingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, then added with addView when requested; a true attachToParent
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_band_app_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBandAppLandingBinding bind(View rootView) {
        // The root cast throws ClassCastException if the root is not a SmartRefreshLayout. Each
        // generic findViewById result is cast to its parameter type, and a missing id gives null.
        return new FragmentBandAppLandingBinding((SmartRefreshLayout) rootView,
                rootView.findViewById(R.id.btn_sync_filter),
                rootView.findViewById(R.id.ll_device_actions),
                rootView.findViewById(R.id.ll_device_status),
                rootView.findViewById(R.id.ll_filter_warning),
                rootView.findViewById(R.id.ll_reconnect_hint),
                rootView.findViewById(R.id.pb_loading_apps),
                rootView.findViewById(R.id.rv_app_list),
                (SmartRefreshLayout) rootView,
                rootView.findViewById(R.id.tv_device_action),
                rootView.findViewById(R.id.tv_device_filter),
                rootView.findViewById(R.id.tv_device_name),
                rootView.findViewById(R.id.tv_device_status),
                rootView.findViewById(R.id.tv_filter_warning),
                rootView.findViewById(R.id.tv_no_apps_hint),
                rootView.findViewById(R.id.tv_qq_chat_group),
                rootView.findViewById(R.id.tv_status_chip),
                rootView.findViewById(R.id.tv_switch_device),
                rootView.findViewById(R.id.v_action_divider));
    }
}
