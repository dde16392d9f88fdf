/*
 * Turns the activity_manage_band_app layout into typed view fields. The inflate overloads build
 * the view tree and pass it to bind. bind looks up all ten views that have an id and refuses to
 * construct the binding unless every one is found. The constructor is private, so bind is the only
 * way to get an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ActivityViews;

import com.quadalor.mikun.R;

/**
 * activity_manage_band_app 的视图绑定，如 Android 构建所生成的那样：每个带 id 的视图一个字段。
 * 作为 ActivityViews，连接中提示为 pbConnectingToDevice，未连接提示为 tvNoDevicesConnected，
 * 无设备提示为 tvNoDevices。
 */
public final class ActivityManageBandAppBinding extends ActivityViews {
    /**
     * Kept private and exposed only through getRoot. bind casts the given root to ScrollView, so
     * the layout's root element must be one.
     */
    private final ScrollView rootView;
    public final Button btnLoginAccount;
    public final ImageView ivBackward;
    public final LinearLayout llAppsOfDevice;
    public final ProgressBar pbConnectingToDevice;
    public final ProgressBar pbObtainingAuthKey;
    public final RecyclerView rvBtDevices;
    public final TextView tvDownloadLatestApp;
    public final TextView tvDownloadNum;
    public final TextView tvNoDevices;
    public final TextView tvNoDevicesConnected;

    private ActivityManageBandAppBinding(ScrollView rootView, Button btnLoginAccount, ImageView ivBackward,
            LinearLayout llAppsOfDevice, ProgressBar pbConnectingToDevice, ProgressBar pbObtainingAuthKey,
            RecyclerView rvBtDevices, TextView tvDownloadLatestApp, TextView tvDownloadNum, TextView tvNoDevices,
            TextView tvNoDevicesConnected) {
        // Java requires the super call first, so ActivityViews receives these three views before
        // any field here is assigned; the same three views are also kept in the public fields
        // below.
        super(pbConnectingToDevice, tvNoDevicesConnected, tvNoDevices);
        this.rootView = rootView;
        this.btnLoginAccount = btnLoginAccount;
        this.ivBackward = ivBackward;
        this.llAppsOfDevice = llAppsOfDevice;
        this.pbConnectingToDevice = pbConnectingToDevice;
        this.pbObtainingAuthKey = pbObtainingAuthKey;
        this.rvBtDevices = rvBtDevices;
        this.tvDownloadLatestApp = tvDownloadLatestApp;
        this.tvDownloadNum = tvDownloadNum;
        this.tvNoDevices = tvNoDevices;
        this.tvNoDevicesConnected = tvNoDevicesConnected;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityManageBandAppBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attaching, the root is inflated without layout parameters from
        // any parent.
        return inflate(inflater, null, false);
    }

    public static ActivityManageBandAppBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false even when attaching is requested, then added by
        // addView; a true attachToParent therefore needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_manage_band_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All ten lookups run before any check, and the checks run in field order, so only the first
     * missing view is reported: if both ivBackward and tvNoDevices are absent, the message names
     * ivBackward.
     */
    public static ActivityManageBandAppBinding bind(View rootView) {
        String missingId;
        Button btnLoginAccount = rootView.findViewById(R.id.btn_login_account);
        ImageView ivBackward = rootView.findViewById(R.id.iv_backward);
        LinearLayout llAppsOfDevice = rootView.findViewById(R.id.ll_apps_of_device);
        ProgressBar pbConnectingToDevice = rootView.findViewById(R.id.pb_connecting_to_device);
        ProgressBar pbObtainingAuthKey = rootView.findViewById(R.id.pb_obtaining_auth_key);
        RecyclerView rvBtDevices = rootView.findViewById(R.id.rv_bt_devices);
        TextView tvDownloadLatestApp = rootView.findViewById(R.id.tv_download_latest_app);
        TextView tvDownloadNum = rootView.findViewById(R.id.tv_download_num);
        TextView tvNoDevices = rootView.findViewById(R.id.tv_no_devices);
        TextView tvNoDevicesConnected = rootView.findViewById(R.id.tv_no_devices_connected);
        if (btnLoginAccount == null) {
            missingId = "btnLoginAccount";
        } else if (ivBackward == null) {
            missingId = "ivBackward";
        } else if (llAppsOfDevice == null) {
            missingId = "llAppsOfDevice";
        } else if (pbConnectingToDevice == null) {
            missingId = "pbConnectingToDevice";
        } else if (pbObtainingAuthKey == null) {
            missingId = "pbObtainingAuthKey";
        } else if (rvBtDevices == null) {
            missingId = "rvBtDevices";
        } else if (tvDownloadLatestApp == null) {
            missingId = "tvDownloadLatestApp";
        } else if (tvDownloadNum == null) {
            missingId = "tvDownloadNum";
        } else if (tvNoDevices == null) {
            missingId = "tvNoDevices";
        } else if (tvNoDevicesConnected == null) {
            missingId = "tvNoDevicesConnected";
        } else {
            // Reached only when every lookup succeeded; the cast throws ClassCastException if the
            // root is not a ScrollView.
            return new ActivityManageBandAppBinding((ScrollView) rootView, btnLoginAccount, ivBackward,
                    llAppsOfDevice, pbConnectingToDevice, pbObtainingAuthKey, rvBtDevices, tvDownloadLatestApp,
                    tvDownloadNum, tvNoDevices, tvNoDevicesConnected);
        }
        // Every branch that set missingId falls through to here, so bind either returns a complete
        // binding or throws.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
