/*
 * Listens for device-change broadcasts and mirrors the device's connection state into
 * QuickConnectActivity's view model as a status string. It also provides the step taken once a
 * connection succeeds. When the device reaches INITIALIZED, it saves the device as last connected
 * and, the first time, posts an AuthKeyLoadTask 300 ms later. navigateAfterConnect returns a
 * result to the caller when an automatic install or uninstall was requested for a known package;
 * otherwise it asks the user whether to go back home.
 */
package app.band.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.QuickConnectActivity;

public final class QuickConnectReceiver extends BroadcastReceiver
{
    public final QuickConnectActivity activity;

    public QuickConnectReceiver(QuickConnectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if ("com.quadalor.BandManager.gbdevice.action.device_changed".equals(action))
        {
            GBDevice device = (GBDevice) intent.getParcelableExtra("device");
            GBDevice.DeviceUpdateSubject subject = (GBDevice.DeviceUpdateSubject) intent.getSerializableExtra("EXTRA_UPDATE_SUBJECT");
            // Broadcasts without the device or the update subject are ignored, as are any that
            // arrive before the activity has a view model.
            if (device == null || subject == null)
            {
                return;
            }

            if (this.activity.viewModel == null) return;

            Log.d("QuickConnect", "Receive state:" + device.state);

            if (device.state == GBDevice.State.INITIALIZED)
            {
                this.activity.viewModel.setStatus("已连接");

                //saves the info of newly connected device
                PreferenceManager.saveLastConnectedDevice(
                        this.activity.getApplicationContext(),
                        device.deviceType.getDescriptor().getModel(),
                        device.address,
                        device.name);

                // Only the task post is one-shot; the device is saved on every INITIALIZED
                // broadcast. The flag is set before posting, so later broadcasts never queue the
                // task again while it stays true.
                if (!activity.isInitialized) {
                    activity.isInitialized = true;
                    this.activity.mainHandler.postDelayed(new AuthKeyLoadTask(this.activity, 2), 300L);
                }

            }
            else if (device.state == GBDevice.State.NOT_CONNECTED)
            {
                this.activity.viewModel.setStatus("未连接");
            }
            else
            {
                // Every state other than INITIALIZED and NOT_CONNECTED is shown as in progress.
                this.activity.viewModel.setStatus("连接中...");
            }
        }
    }

    public static void navigateAfterConnect(QuickConnectActivity activity) {
        if (activity.autoInstallAfterConnect || activity.autoUninstallAfterConnect) {
            // With an auto flag set but no target package, the method falls through to the dialog
            // instead of returning a result.
            if (activity.targetPackage != null) {
                Intent data = new Intent();
                data.putExtra("TARGET_PKG", activity.targetPackage);
                data.putExtra("TARGET_VERSION", activity.targetVersion);
                data.putExtra("AUTO_UNINSTALL_AFTER_CONNECT", activity.autoUninstallAfterConnect);
                // The result carries the package, version and uninstall flag; finish() then closes
                // this screen.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle("设备连接成功");
        builder.setMessage("设备已连接，是否返回首页？");

        // Cancel Button
        builder.setNegativeButton("取消", null);

        // OK Button
        builder.setPositiveButton("返回首页", new DialogButtonHandler(activity, 3));

        // The negative button has a null listener, so it only closes the dialog. The positive
        // button hands the activity to DialogButtonHandler with stage 3.
        AlertDialog dialog = builder.create();
        QuickConnectActivity.applyRoundedBackground(dialog);
        dialog.show();
        com.bumptech.glide.d_2.N(dialog);
    }
}
