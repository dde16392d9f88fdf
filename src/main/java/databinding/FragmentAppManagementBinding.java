/*
 * Turns the fragment_app_management layout into typed view fields for the app-management fragment.
 * inflate builds the view tree and hands it to bind, which passes each findViewById result
 * straight into the public constructor. Unlike the activity binding, nothing is checked. A view
 * missing from the layout leaves its field null and only fails when that field is used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.quadalor.mikun.R;

/**
 * View binding of fragment_app_management.xml, written as the Android build would generate it:
 * one field for each view with an id that the app-management fragment keeps.
 */
public final class FragmentAppManagementBinding {
    /**
     * Set from the view given to bind, which casts it, so the layout's root element must be a
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final Button btnGetAuthKey;
    public final Button btnSearchDevices;
    /**
     * The two indicators are typed as plain View, so a view of any class under these ids fits
     * them.
     */
    public final View indicatorAuthKey;
    public final View indicatorDevices;
    public final ImageView ivBackward;
    public final LinearLayout llAppsOfDevice;
    public final LinearLayout llCurrentManagement;
    public final LinearProgressIndicator pbBtSearching;
    /**
     * The three progress fields here are material LinearProgressIndicator views, not the plain
     * ProgressBar used by the activity binding.
     */
    public final LinearProgressIndicator pbConnectingToDevice;
    public final LinearProgressIndicator pbObtainingAuthKey;
    public final RecyclerView rvAuthKeys;
    public final RecyclerView rvBtDevices;
    public final TextView tvAuthKeyGuide;
    public final TextView tvAuthKeyStatus;
    public final TextView tvDevicesStatus;
    public final TextView tvDownloadLatestApp;
    public final TextView tvDownloadNum;
    public final TextView tvNoAuthKey;
    public final TextView tvNoDevices;
    public final TextView tvNoDevicesConnected;

    /**
     * Public, and it stores whatever it is given, including null, so a binding can also be
     * assembled directly from views found elsewhere.
     */
    public FragmentAppManagementBinding(LinearLayout rootView, Button btnGetAuthKey, Button btnSearchDevices,
            View indicatorAuthKey, View indicatorDevices, ImageView ivBackward, LinearLayout llAppsOfDevice,
            LinearLayout llCurrentManagement, LinearProgressIndicator pbBtSearching,
            LinearProgressIndicator pbConnectingToDevice, LinearProgressIndicator pbObtainingAuthKey,
            RecyclerView rvAuthKeys, RecyclerView rvBtDevices, TextView tvAuthKeyGuide, TextView tvAuthKeyStatus,
            TextView tvDevicesStatus, TextView tvDownloadLatestApp, TextView tvDownloadNum, TextView tvNoAuthKey,
            TextView tvNoDevices, TextView tvNoDevicesConnected) {
        this.rootView = rootView;
        this.btnGetAuthKey = btnGetAuthKey;
        this.btnSearchDevices = btnSearchDevices;
        this.indicatorAuthKey = indicatorAuthKey;
        this.indicatorDevices = indicatorDevices;
        this.ivBackward = ivBackward;
        this.llAppsOfDevice = llAppsOfDevice;
        this.llCurrentManagement = llCurrentManagement;
        this.pbBtSearching = pbBtSearching;
        this.pbConnectingToDevice = pbConnectingToDevice;
        this.pbObtainingAuthKey = pbObtainingAuthKey;
        this.rvAuthKeys = rvAuthKeys;
        this.rvBtDevices = rvBtDevices;
        this.tvAuthKeyGuide = tvAuthKeyGuide;
        this.tvAuthKeyStatus = tvAuthKeyStatus;
        this.tvDevicesStatus = tvDevicesStatus;
        this.tvDownloadLatestApp = tvDownloadLatestApp;
        this.tvDownloadNum = tvDownloadNum;
        this.tvNoAuthKey = tvNoAuthKey;
        this.tvNoDevices = tvNoDevices;
        this.tvNoDevicesConnected = tvNoDevicesConnected;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAppManagementBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root stays detached and gets no layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    public static FragmentAppManagementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached and then added by addView when requested, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_app_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAppManagementBinding bind(View rootView) {
        // findViewById is generic, so each result is cast to the matching parameter type. A view
        // of another class under one of these ids throws ClassCastException here, while an id
        // absent from the layout just yields null.
        return new FragmentAppManagementBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btn_get_auth_key),
                rootView.findViewById(R.id.btn_search_devices),
                rootView.findViewById(R.id.indicator_auth_key),
                rootView.findViewById(R.id.indicator_devices),
                rootView.findViewById(R.id.iv_backward),
                rootView.findViewById(R.id.ll_apps_of_device),
                rootView.findViewById(R.id.ll_current_management),
                rootView.findViewById(R.id.pb_bt_searching),
                rootView.findViewById(R.id.pb_connecting_to_device),
                rootView.findViewById(R.id.pb_obtaining_auth_key),
                rootView.findViewById(R.id.rv_auth_keys),
                rootView.findViewById(R.id.rv_bt_devices),
                rootView.findViewById(R.id.tv_auth_key_guide),
                rootView.findViewById(R.id.tv_auth_key_status),
                rootView.findViewById(R.id.tv_devices_status),
                rootView.findViewById(R.id.tv_download_latest_app),
                rootView.findViewById(R.id.tv_download_num),
                rootView.findViewById(R.id.tv_no_auth_key),
                rootView.findViewById(R.id.tv_no_devices),
                rootView.findViewById(R.id.tv_no_devices_connected));
    }
}
