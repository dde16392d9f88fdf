/*
 * Observer for the activity's LiveData streams that renders each kind into BandAppNewActivity.
 * Kind 0 builds one row per package from a map of package to version list. Kinds 1 and 3 open or
 * tear down the progress dialog for install and uninstall, and kind 2 shows numeric install
 * progress. Kind 4 fills the device list and preselects the installer's target device once,
 * deriving a connection status for it. Every other kind reacts to a newly selected device by
 * republishing the app map and requesting metadata for its model. Kind 4 and the default branch
 * write viewModel.apps and connectionStatus, which kind 0 and BandDeviceObserver then render.
 */
package app.band.receiver;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quadalor.BandManager.ConnectionState;
import com.quadalor.BandManager.DeviceModelSupport;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.DeviceListAdapter;
import com.quadalor.mikun.MetadataListener;
import com.quadalor.xiaomi.DeviceInfo;

import app.band.util.RpkUtils;
import app.band.util.SwitchComparator;
import textlink.AppInfoLinker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppListObserver implements Observer {
    /**
     * Selects the branch of onChanged. Values 0 to 4 each have their own branch, and every other
     * value falls to the selected-device branch.
     */
    public final int kind;
    public final BandAppNewActivity activity;

    public AppListObserver(BandAppNewActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                Map appVersions = (Map)value;
                // Rows are rebuilt from scratch on every change. Clearing first means a null or
                // empty map leaves the container empty instead of showing rows for a previous
                // device.
                this.activity.appsContainer.removeAllViews();
                if (appVersions != null) {
                    if (!appVersions.isEmpty()) {
                        // One linker is created per change and shared by every row's intro text.
                        AppInfoLinker linker = AppInfoLinker.create(this.activity);
                        Set packages = appVersions.keySet();
                        ArrayList sortedPackages = new ArrayList(packages);
                        // Row order follows SwitchComparator(2) applied to the package names, not
                        // the map's own iteration order.
                        Collections.sort(sortedPackages, new SwitchComparator(2));
                        LayoutInflater inflater = LayoutInflater.from(this.activity);

                        for (Object key : sortedPackages) {
                            String packageName = (String)key;
                            List versions = (List)appVersions.get(packageName);
                            // A package whose value is null gets no row at all.
                            if (versions == null) {
                                continue;
                            }

                            // The row is inflated against appsContainer only for its layout
                            // parameters and is not attached. It is added at the end, once all its
                            // views are bound.
                            View view = inflater.inflate(LayoutIds.item_band_app, this.activity.appsContainer, false);
                            ImageView ivAppIcon = (ImageView)view.findViewById(ViewIds.iv_app_icon);
                            TextView tvAppName = (TextView)view.findViewById(ViewIds.tv_app_name);
                            TextView tvAppInfo = (TextView)view.findViewById(ViewIds.tv_app_info);
                            Spinner spinnerVersion = (Spinner)view.findViewById(ViewIds.spinner_app_version);
                            Button btnInstall = (Button)view.findViewById(ViewIds.btn_app_install);
                            Button btnUninstall = (Button)view.findViewById(ViewIds.btn_app_uninstall);

                            String iconUrl;
                            // The icon URL comes from the stored icon map, keyed by package. Glide
                            // loads it with 20-pixel rounded corners and uses the same drawable as
                            // placeholder and error image. A missing or empty URL shows that
                            // drawable directly, with no load.
                            if ((iconUrl = PreferenceManager.getAppIcons(this.activity).get(packageName)) != null && !iconUrl.isEmpty()) {
                                RequestBuilder<Drawable> request = Glide.with(this.activity).load(iconUrl);
                                RoundedCorners transform = new RoundedCorners(20);
                                request = request.apply(new RequestOptions().transform(transform)).placeholder(DrawableResources.outline_get_app_24);
                                request = request.error(DrawableResources.outline_get_app_24);
                                request.listener(new AppIconLoadListener(packageName, 0, iconUrl)).into(ivAppIcon);
                            } else {
                                ivAppIcon.setImageResource(DrawableResources.outline_get_app_24);
                            }

                            String appName;
                            // The name falls back in three steps: the stored name, then a fixed
                            // string resource for com.quadalor.remotecontrol only, then the
                            // package name itself. For example, any other package absent from the
                            // name map shows its raw package name.
                            if ((appName = PreferenceManager.getAppNames(this.activity).get(packageName)) != null && !appName.isEmpty()) {
                                tvAppName.setText(appName);
                            } else if ("com.quadalor.remotecontrol".equals(packageName)) {
                                tvAppName.setText(this.activity.getString(StringIds.app_manage_default_app_name));
                            } else {
                                tvAppName.setText(packageName);
                            }

                            String appIntro;
                            if ((appIntro = PreferenceManager.getAppIntros(this.activity).get(packageName)) != null && !appIntro.isEmpty()) {
                                tvAppInfo.setVisibility(View.VISIBLE);
                                // LinkMovementMethod is what makes links placed by the linker
                                // respond to taps. It is installed only once per view.
                                if (tvAppInfo.getMovementMethod() == null) {
                                    tvAppInfo.setMovementMethod(LinkMovementMethod.getInstance());
                                }

                                linker.linkify(tvAppInfo, appIntro);
                            } else {
                                tvAppInfo.setVisibility(View.GONE);
                            }

                            // The spinner lists this package's versions in list order, with each
                            // entry shown through its toString.
                            ArrayAdapter versionAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, versions);
                            versionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerVersion.setAdapter(versionAdapter);
                            btnInstall.setOnClickListener(new AppInstallClickListener(this.activity, spinnerVersion, packageName, 0));
                            btnUninstall.setOnClickListener(new AppUninstallClickListener(0, this.activity, packageName));
                            view.setOnClickListener((View.OnClickListener)null);
                            this.activity.appsContainer.addView(view);
                        }
                    }
                }

                return;
            }
            case 1: {
                // Kind 1. True opens the dialog with the installing text and an indeterminate
                // install bar, which stays until kind 2 reports a number. False tears the dialog
                // down. A null value would throw on unboxing.
                Boolean isInstalling = (Boolean)value;
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                if (isInstalling) {
                    this.activity.showProgressDialog(this.activity.getString(StringIds.app_manage_installing_band_app));
                    View progressView;
                    // Each view is null-checked because the false branches below clear these
                    // fields. They are non-null here only if something has set them again since.
                    if ((progressView = this.activity.installProgressBar) != null) {
                        progressView.setVisibility(View.VISIBLE);
                        this.activity.installProgressBar.setIndeterminate(true);
                    }

                    if ((progressView = this.activity.progressBar) != null) {
                        progressView.setVisibility(View.GONE);
                    }

                    if ((progressView = this.activity.percentageText) != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertDialog dialog;
                    if ((dialog = this.activity.progressDialog) != null) {
                        dialog.dismiss();
                        this.activity.progressDialog = null;
                    }

                    // The fields are dropped after dismissing, so progress updates arriving while
                    // no dialog is open touch no views.
                    this.activity.progressBar = null;
                    this.activity.installProgressBar = null;
                    this.activity.percentageText = null;
                }

                return;
            }
            case 2: {
                // Kind 2. For example, a value of 42 makes the install bar determinate at 42 and
                // sets the text to "42%". A null Integer would throw on unboxing.
                Integer progress = (Integer)value;
                View progressView;
                if ((progressView = this.activity.installProgressBar) != null) {
                    progressView.setVisibility(View.VISIBLE);
                    this.activity.installProgressBar.setIndeterminate(false);
                    this.activity.installProgressBar.setProgress(progress);
                }

                if ((progressView = this.activity.progressBar) != null) {
                    progressView.setVisibility(View.GONE);
                }

                if ((progressView = this.activity.percentageText) != null) {
                    progressView.setVisibility(View.VISIBLE);
                    this.activity.percentageText.setText(progress + "%");
                }

                return;
            }
            case 3: {
                Boolean isUninstalling = (Boolean)value;
                SharedPreferences prefs = BandAppNewActivity.sharedPrefs;
                // Uninstall shows only progressBar. The install bar and the percentage are
                // hidden because no percentage is reported.
                if (isUninstalling) {
                    this.activity.showProgressDialog(this.activity.getString(StringIds.app_manage_uninstalling_band_app));
                    View progressView;
                    if ((progressView = this.activity.progressBar) != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    if ((progressView = this.activity.installProgressBar) != null) {
                        progressView.setVisibility(View.GONE);
                    }

                    if ((progressView = this.activity.percentageText) != null) {
                        progressView.setVisibility(View.GONE);
                    }
                } else {
                    AlertDialog dialog;
                    if ((dialog = this.activity.progressDialog) != null) {
                        dialog.dismiss();
                        this.activity.progressDialog = null;
                    }

                    this.activity.progressBar = null;
                    this.activity.installProgressBar = null;
                    this.activity.percentageText = null;
                }

                return;
            }
            case 4: {
                // Kind 4. A null list is given to the adapter as an empty one. The selection is
                // reset to -1, which the range checks here and in BandDeviceObserver treat as no
                // row.
                List<DeviceInfo> devices = (List)value;
                DeviceListAdapter adapter = this.activity.appListAdapter;
                List newDevices;
                if (devices == null) {
                    newDevices = new ArrayList<>();
                } else {
                    newDevices = devices;
                }

                adapter.devices = newDevices;
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                // Auto-selection happens at most once while dialogShown stays true. It is set when
                // the target is found or when there is no target MAC. If a target MAC is absent
                // from the list, the branch returns without setting the flag, so the next list
                // tries again.
                if (!this.activity.dialogShown && devices != null && !devices.isEmpty()) {
                    String targetMac;
                    if ((targetMac = this.activity.installer.getTargetDeviceMac()) != null && !targetMac.isEmpty()) {
                        int index = -1;

                        // Linear search on the device detail's MAC. The first match wins, and
                        // entries with no detail are skipped. For example, a target at index 2 is
                        // highlighted, scrolled to and passed to selectDevice(2).
                        for(int i = 0; i < devices.size(); ++i) {
                            DeviceInfo candidate;
                            if ((candidate = devices.get(i)).getDeviceDetail() != null && targetMac.equals(candidate.getDeviceDetail().getMac())) {
                                index = i;
                                break;
                            }
                        }

                        if (index == -1) {
                            return;
                        }

                        this.activity.dialogShown = true;
                        this.activity.appListAdapter.setSelectedPosition(index);
                        this.activity.deviceList.scrollToPosition(index);
                        this.activity.viewModel.selectDevice(index);
                        ConnectionState state = this.activity.bandViewModel.connectionState.getValue();
                        GBDevice device = this.activity.bandViewModel.getConnectedDevice();
                        String status = this.activity.viewModel.connectionStatus.getValue();
                        // One of three status strings is chosen. The first needs both a connected
                        // device and the INITIALIZED state, and only it marks the list entry
                        // connected. CONNECTING or CONNECTED give the second. Any other state,
                        // including null, gives the third. BandDeviceObserver kind 2 compares
                        // against these exact strings.
                        if (device != null && state == ConnectionState.INITIALIZED) {
                            status = "已连接";
                            devices.get(index).setIsConnected(true);
                        } else if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
                            status = "连接中";
                        } else {
                            status = "未连接";
                        }

                        this.activity.viewModel.setConnectionStatus(status);
                        adapter = this.activity.appListAdapter;
                        adapter.connectionState = status;
                        if (index >= 0 && index < adapter.devices.size()) {
                            adapter.notifyItemChanged(index);
                        }
                    } else {
                        this.activity.dialogShown = true;
                    }
                }

                return;
            }
            default: {
                // Default branch. A null selection hides the app list. Otherwise the list is shown
                // and rebuilt from local packages filtered by the device's model key.
                DeviceInfo selectedDevice = (DeviceInfo)value;
                if (selectedDevice == null) {
                    this.activity.appsContainer.setVisibility(View.GONE);
                } else {
                    this.activity.appsContainer.setVisibility(View.VISIBLE);
                    String modelKey = DeviceModelSupport.toModelKey(selectedDevice.getModel());
                    Map appMap = RpkUtils.groupVersionsByPackage(RpkUtils.listRpkInfos(this.activity), modelKey);
                    this.activity.viewModel.apps.setValue(appMap);
                    HashSet pending;
                    // pendingAddresses records model keys whose metadata was already requested, so
                    // each key is fetched at most once unless something removes it. Selecting the
                    // same model again only rebuilds the local map.
                    if (!(pending = this.activity.pendingAddresses).contains(modelKey)) {
                        pending.add(modelKey);
                        this.activity.fileDownloader.fetchMetadata(modelKey, new MetadataListener(this.activity));
                    }
                }

            }
        }
    }
}
