/*
 * Runs one deferred job chosen by an integer action, with a target and an argument whose types
 * depend on that action; run casts both, so a mismatched pair fails with ClassCastException. The
 * jobs show toasts built from a message or an exception, add a newly connected band to the saved
 * device list, and act on the license verification response. They also forward a Typeface, refresh
 * the landing fragment's app list, run a task queue entry and then advance the queue, schedule a
 * randomly delayed job on the main looper, and add a found Bluetooth device to a list adapter.
 */
package app.band.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import androidx.core.provider.FontsContractCompat;
import app.landing.callbacks.AppMetadataCallback;
import app.report.CompatWrapper;
import app.strings.ResourceColors;
import support.ContextRunnable;
import support.TaskQueue;

import com.quadalor.BandManager.BandManagerActivity;
import com.quadalor.BandManager.DeviceModelSupport;
import com.quadalor.BandManager.api.LicenseVerifyResponse;
import com.quadalor.BandManager.api.ResponseParser;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.AppUpdateActivity;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.DeviceChangedReceiver;
import com.quadalor.mikun.QuickConnectActivity;
import com.quadalor.ui.landing.BandAppLandingFragment;
import com.quadalor.xiaomi.DeviceDetail;
import com.quadalor.xiaomi.DeviceInfo;
import com.quadalor.xiaomi.DeviceListStorage;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

public final class ActionRunnable implements Runnable {

    /**
     * Cases 0 to 12 are explicit; any other value takes the default branch, which treats the
     * target as BandManagerActivity and the argument as a BluetoothDevice.
     */
    public final int action;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object arg = this.argument;
        Object t = this.target;
        switch (this.action) {
            case 0: {
                Toast.makeText(((AppUpdateActivity) t).getApplicationContext(),
                        (String) arg, Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                CompatWrapper wrapper = (CompatWrapper) t;
                AppUpdateActivity updActivity = (AppUpdateActivity) wrapper.delegate;
                Toast.makeText(updActivity.getApplicationContext(),
                        "\u4e0b\u8f7d\u5931\u8d25: " + ((Throwable) arg).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                CompatWrapper wrapper = (CompatWrapper) t;
                AppUpdateActivity updActivity = (AppUpdateActivity) wrapper.delegate;
                Toast.makeText(updActivity.getApplicationContext(),
                        "\u5b89\u88c5\u5931\u8d25: " + ((Exception) arg).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                BandAppLegacyActivity legacyActivity = (BandAppLegacyActivity) t;
                legacyActivity.getClass();
                Toast.makeText(legacyActivity,
                        "\u64cd\u4f5c\u5931\u8d25: " + ((Exception) arg).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                DeviceChangedReceiver receiver = (DeviceChangedReceiver) t;
                BandAppNewActivity bandActivity = receiver.activity;
                GBDevice device = (GBDevice) arg;
                // The MAC comes from the connected device when one is given, and otherwise from
                // the installer. The name likewise falls back to the installer when the device is
                // null or its name is empty, while the model and detail key always come from the
                // installer.
                String macAddr;
                if (device != null) {
                    SharedPreferences preferences = BandAppNewActivity.sharedPrefs;
                    bandActivity.getClass();
                    macAddr = device.address;
                } else {
                    macAddr = bandActivity.installer.getDeviceMac();
                }
                String deviceName;
                if (device != null && !TextUtils.isEmpty(device.name)) {
                    deviceName = device.name;
                } else {
                    deviceName = bandActivity.installer.getDeviceName();
                }
                String subType = bandActivity.installer.getDeviceModel();
                String detailKey = bandActivity.installer.getDetailKey();
                // Without a MAC there is nothing to key the entry on, so nothing is stored.
                if (TextUtils.isEmpty(macAddr)) {
                    return;
                }
                List<DeviceInfo> deviceList = DeviceListStorage.loadDeviceList(bandActivity);
                // A band already in the saved list is not added twice. MACs are compared ignoring
                // case, so a stored AA:BB:CC:DD:EE:FF matches an incoming aa:bb:cc:dd:ee:ff and
                // the method returns without saving.
                for (DeviceInfo info : deviceList) {
                    DeviceDetail detail = info.getDeviceDetail();
                    if (detail != null && macAddr.equalsIgnoreCase(detail.getMac())) {
                        return;
                    }
                }
                DeviceDetail detail = new DeviceDetail(macAddr, detailKey);
                DeviceInfo deviceInfo = new DeviceInfo(deviceName, subType, detail);
                // The new entry starts as connected and is marked supported according to its model
                // string.
                deviceInfo.setIsConnected(true);
                deviceInfo.setSupported(DeviceModelSupport.isSupported(subType));
                deviceList.add(deviceInfo);
                DeviceListStorage.saveDeviceList(bandActivity, deviceList);
                // The view model gets the list read back from storage rather than the in-memory
                // list, so the screen shows exactly what was saved.
                bandActivity.viewModel.setDeviceList(
                        DeviceListStorage.loadDeviceList(bandActivity));
                return;
            }
            case 5: {
                QuickConnectActivity qcActivity = (QuickConnectActivity) t;
                // The toast is skipped once the activity is destroyed or finishing; otherwise it
                // is shown with the application context.
                if (!qcActivity.isDestroyed() && !qcActivity.isFinishing()) {
                    Toast.makeText(qcActivity.getApplicationContext(),
                            (String) arg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 6: {
                QuickConnectActivity qcActivity = (QuickConnectActivity) t;
                qcActivity.getClass();
                Toast.makeText(qcActivity,
                        "\u64cd\u4f5c\u5931\u8d25: " + ((Exception) arg).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                CompatWrapper wrapper = (CompatWrapper) t;
                Response retrofitResponse = (Response) arg;
                SponsorUnlockDialog unlockDialog = (SponsorUnlockDialog) wrapper.delegate;
                // A failed HTTP status or an empty body ends here with an error message, and the
                // submit button is enabled again so the user can retry.
                if (!retrofitResponse.isSuccessful() || retrofitResponse.body() == null) {
                    String errorMsg;
                    // HTTP 429 gets a fixed message; any other failure uses the message parsed
                    // from the error body, or a default text when none can be read.
                    if (retrofitResponse.code() == 429) {
                        errorMsg = "\u8bf7\u6c42\u6b21\u6570\u5df2\u8fbe\u6bcf\u65e5\u4e0a\u9650\uff0c\u8bf724\u5c0f\u65f6\u540e\u518d\u8bd5";
                    } else {
                        String displayMsg = resolveErrorBody(retrofitResponse);
                        errorMsg = displayMsg != null ? displayMsg : "\u6fc0\u6d3b\u7801\u65e0\u6548\uff0c\u8bf7\u91cd\u8bd5";
                    }
                    unlockDialog.showError(errorMsg);
                    unlockDialog.submitButton.setEnabled(true);
                    return;
                }
                LicenseVerifyResponse licenseResponse = (LicenseVerifyResponse) retrofitResponse.body();
                // A successful verification sets sponsor_unlocked in settings_preferences, stores
                // verify status 2 through PreferenceManager, and shows the status container in the
                // success color with its status text. After 1000 ms it posts
                // SponsorFailureRunnable action 1 on the submit button; the button is not
                // re-enabled on this path.
                if (licenseResponse.isSuccess()) {
                    Context context = unlockDialog.getContext();
                    Gson gson = PreferenceManager.GSON;
                    SharedPreferences settingsPrefs = context.getSharedPreferences(
                            "settings_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settingsPrefs.edit();
                    editor.putBoolean("sponsor_unlocked", true);
                    editor.apply();
                    PreferenceManager.saveVerifyStatus(unlockDialog.getContext(), 2);
                    unlockDialog.statusContainer.setVisibility(View.VISIBLE);
                    int successColor = ResourceColors.getColor(unlockDialog.getContext(),
                            ColorResources.status_bar_success);
                    unlockDialog.statusContainer.setBackgroundColor(successColor);
                    unlockDialog.statusText.setText("\u6fc0\u6d3b\u6210\u529f");
                    unlockDialog.submitButton.postDelayed(new SponsorFailureRunnable(wrapper, 1), 1000L);
                } else {
                    // A body that reports failure shows its own message, or the default text when
                    // that message is null, and enables submitting again.
                    String resMsg = licenseResponse.getMessage() != null
                            ? licenseResponse.getMessage() : "\u6fc0\u6d3b\u7801\u65e0\u6548\uff0c\u8bf7\u91cd\u8bd5";
                    unlockDialog.showError(resMsg);
                    unlockDialog.submitButton.setEnabled(true);
                }
                return;
            }
            case 8: {
                FontsContractCompat.FontRequestCallback fontCallback = (FontsContractCompat.FontRequestCallback) t;
                fontCallback.onTypefaceRetrieved((Typeface) arg);
                return;
            }
            case 9: {
                BandAppLandingFragment landingFragment = (BandAppLandingFragment) t;
                AlertDialog progressDialog = (AlertDialog) arg;
                landingFragment.getClass();
                // The progress dialog is dismissed even if the fragment has been detached, but the
                // app list reload runs only while the fragment is still added.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (landingFragment.isAdded()) {
                    if (landingFragment.bandDeviceHelper != null) {
                        landingFragment.bandDeviceHelper.requestAppList();
                    }
                    landingFragment.loadAppsForSelectedDevice();
                }
                return;
            }
            case 10: {
                BandAppLandingFragment homeFragment = ((AppMetadataCallback) t).fragment;
                // All view updates depend on the fragment being added. Refresh stops and the
                // spinner hides even when the result string is null, but the list is rebuilt only
                // from a non-null result.
                if (homeFragment.isAdded()) {
                    homeFragment._binding.srlAppList.finishRefresh();
                    homeFragment._binding.pbLoadingApps.setVisibility(View.GONE);
                    String deviceInfo = (String) arg;
                    if (deviceInfo != null) {
                        homeFragment.refreshAppList(deviceInfo);
                    }
                }
                return;
            }
            case 11: {
                Runnable command = (Runnable) arg;
                TaskQueue interceptor = (TaskQueue) t;
                interceptor.getClass();
                // The finally block makes the queue move on to its next task even when the command
                // throws, so one failing task does not stall those behind it; the exception still
                // propagates to the caller.
                try {
                    command.run();
                } finally {
                    interceptor.scheduleNext();
                }
                return;
            }
            case 12: {
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) t;
                initializer.getClass();
                Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
                Random random = new Random();
                // The delay is 5000 ms plus nextInt(1000), which yields 0 to 999, so the
                // ContextRunnable with action 2 runs on the main looper between 5000 and 5999 ms
                // later; a draw of 432, for example, gives 5432 ms.
                int base = 5000;
                int jitter = Math.max(1000, 1);
                int delay = random.nextInt(jitter);
                mainHandler.postDelayed(new ContextRunnable((Context) arg, 2), base + delay);
                return;
            }
            default: {
                BandManagerActivity bandMgr = (BandManagerActivity) t;
                ArrayAdapter<String> adapter = bandMgr.adapter;
                BluetoothDevice device = (BluetoothDevice) arg;
                // Each device appears as its name and address on two lines; getName can return
                // null, which string concatenation turns into the text null.
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    }

    /**
     * Reads the Retrofit error body as text and lets ResponseParser extract a message from it. A
     * missing body and an IOException while reading both give null, so the caller falls back to
     * its default text.
     */
    private static String resolveErrorBody(Response<?> response) {
        if (response.errorBody() != null) {
            try {
                String errorJson = response.errorBody().string();
                return ResponseParser.parseMessage(errorJson);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
