/*
 * Routes each incoming broadcast to one of several owner screens, chosen by the actionType fixed
 * at construction, and updates that owner's view model, flags or dialogs. App-change broadcasts
 * carry a sub-type extra "device_app_action_type": 0 is an installed-app list, 1 an install
 * status, 2 download progress, 3 an authorisation result. Bond-state broadcasts drive a pending
 * pairing to a connection. Every error dialog appends a pointer to the FAQ section and makes that
 * phrase a clickable span. The owner is held as a plain Object and cast per branch, so the
 * actionType and target type must agree.
 */
package app.band.receiver;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.widget.TextView;

import app.apps.AppInfo;
import app.band.util.SwitchPredicate;
import app.strings.StringUtils;
import app.landing.callbacks.LinkSpan;

import com.quadalor.BandManager.BandManagerActivity;
import com.quadalor.BandManager.deviceevents.GBDeviceEventAppMessage;
import com.quadalor.BandManager.impl.GBDeviceApp;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.QuickConnectActivity;
import com.quadalor.ui.landing.BandAppLandingFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Shared receiver; actionType selects which owner handles the broadcast.
public final class BandEventReceiver extends BroadcastReceiver {
    /**
     * Owner that handles the broadcast; its runtime type must match actionType (0 legacy activity,
     * 1 new activity, 2 quick connect, 3 landing fragment, any value above 4 a
     * BandManagerActivity), otherwise the cast in onReceive throws ClassCastException.
     */
    public final Object target;

    /**
     * Selects the switch branch in onReceive; it never changes after construction, so one receiver
     * instance always serves a single owner.
     */
    public final int actionType;

    public BandEventReceiver(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    /**
     * Each branch first checks the intent action and ignores anything else, so registering with a
     * broader filter does no harm.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch(actionType){
        case 0:
            BandAppLegacyActivity bandAppLegacyActivity = (BandAppLegacyActivity) target;
            if ("com.quadalor.BandManager.gbdevice.action.device_app_changed".equals(intent.getAction())) {
                // This local shadows the field of the same name; from here on it holds the
                // sub-type read from the extra, defaulting to -1 when the extra is absent, which
                // matches no branch.
                int actionType = intent.getIntExtra("device_app_action_type", -1);
                if (actionType == 1) {
                    String msg = intent.getStringExtra("app_msg");
                    GBDeviceEventAppMessage.Status status = GBDeviceEventAppMessage.Status.UNKNOWN;
                    int statusCode = intent.getIntExtra("app_status", 0);
                    // Status 2 starts a download at 0%, status 1 finishes it at 100%, and any
                    // other non-zero status ends it. Status 0 leaves the download state unchanged
                    // but can still toast the message.
                    if (statusCode == 2) {
                        bandAppLegacyActivity.appManagementViewModel.downloading.setValue(true);
                        bandAppLegacyActivity.appManagementViewModel.downloadProgress.setValue(0);
                    } else if (statusCode == 1) {
                        bandAppLegacyActivity.appManagementViewModel.downloadProgress.setValue(100);
                        // With a handler, the 100% bar stays visible for 500 ms before the
                        // runnable takes over; without one, downloading is cleared at once.
                        if (bandAppLegacyActivity.handler != null) {
                            bandAppLegacyActivity.handler.postDelayed(new DispatchRunnable(this, 1), 500);
                        } else {
                            bandAppLegacyActivity.appManagementViewModel.downloading.setValue(false);
                        }
                    } else if (statusCode != 0) {
                        bandAppLegacyActivity.appManagementViewModel.downloading.setValue(false);
                    }
                    // Statuses 3 and 4 get a modal dialog instead of a toast; any other status
                    // shows the message only when it is non-null.
                    if (statusCode == 4 || statusCode == 3) {
                        String dialogMsg = StringUtils.concat(
                                msg,
                                "\n\n如果多次尝试仍有问题，请参考【设置】-【常见问题以及解决方案】"
                        );
                        final String linkText = "常见问题以及解决方案";
                        SpannableString spannable = new SpannableString(dialogMsg);
                        // indexOf returns the first occurrence, so if msg itself contains the FAQ
                        // phrase, the link lands inside msg rather than on the appended hint.
                        int start = dialogMsg.indexOf(linkText);
                        int end = start + linkText.length();
                        ClickableSpan clickableSpan = new LegacyFaqLinkSpan(this, 0);
                        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(bandAppLegacyActivity);
                        String errorTitle = "错误";
                        dialogBuilder.setTitle(errorTitle);
                        dialogBuilder.setMessage(spannable);
                        String closeText = "关闭";
                        dialogBuilder.setPositiveButton(closeText, null);
                        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        com.bumptech.glide.d_2.N(dialog);
                        // A ClickableSpan only reacts to taps once the TextView has a
                        // LinkMovementMethod; the message view is looked up after show() so the
                        // dialog layout exists.
                        TextView messageView = dialog.findViewById(android.R.id.message);
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (msg != null) {
                        bandAppLegacyActivity.showToast(msg);
                    }
                } else if (actionType == 2) {
                    int progress = intent.getIntExtra("progress", 0);
                    // Reported progress is capped at 98, so 100 is reached only through status 1;
                    // for example, progress 99 shows as 98 and progress 150 also shows as 98.
                    int clampedProgress = Math.min(progress, 98);
                    bandAppLegacyActivity.appManagementViewModel.downloadProgress.setValue(clampedProgress);
                } else if (actionType == 3) {
                    String msg = intent.getStringExtra("auth_result");
                    int authcode = intent.getIntExtra("auth_code", 0);
                    // Auth code 1 gets a dialog with recovery steps and a FAQ link; any other code
                    // only toasts a non-null result message.
                    if (authcode == 1) {
                        String dialogMsg = StringUtils.concat(
                                msg,
                                "\n\n1.请选择其他授权码，再尝试连接设备；\n2.如果授权码都不可用，请重新获取小米运动健康日志，并再次获取授权码，再连接设备；\n3.如果以上尝试仍有问题，请参考【设置】-【常见问题以及解决方案】"
                        );
                        final String linkText = "常见问题以及解决方案";
                        SpannableString spannable = new SpannableString(dialogMsg);
                        int start = dialogMsg.indexOf(linkText);
                        int end = start + linkText.length();
                        ClickableSpan clickableSpan = new LegacyFaqLinkSpan(this, 1);
                        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(bandAppLegacyActivity);
                        dialogBuilder.setTitle("连接错误");
                        dialogBuilder.setMessage(spannable);
                        dialogBuilder.setPositiveButton("关闭", null);
                        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        com.bumptech.glide.d_2.N(dialog);
                        TextView messageView = dialog.findViewById(android.R.id.message);
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        if (msg != null) {
                            bandAppLegacyActivity.showToast(msg);
                        }
                    }
                } else if (actionType == 0) {
                    // A negative count matches neither branch and leaves the selection and
                    // download button untouched.
                    int appCount = intent.getIntExtra("app_count", 0);
                    if (appCount > 0) {
                        ArrayList<AppInfo> infos = new ArrayList<>();
                        int i = 0;
                        // Apps arrive as indexed extras: with app_count 2 the loop reads
                        // app_name0/app_id0 and then app_name1/app_id1.
                        for(; i < appCount; i++) {
                            // Read app information from the intent extras
                            String name = intent.getStringExtra("app_name" + i);
                            String id = intent.getStringExtra("app_id" + i);
                            GBDeviceApp.Type type = GBDeviceApp.Type.UNKNOWN;
                            infos.add(new AppInfo(id, name));
                        }
                        // The installed set is keyed by app id (package), which the uninstall
                        // check looks up.
                        Set<String> raw = new HashSet<>();
                        for (AppInfo di : infos) {
                            raw.add(di.packageName);
                        }
                        bandAppLegacyActivity.appManagementViewModel.selectedModels.setValue(raw);
                        // The download button shows only when the list is non-empty and at least
                        // one entry passes the SwitchPredicate.
                        bandAppLegacyActivity.appManagementViewModel.downloadVisible.setValue(!infos.isEmpty() && infos.stream().anyMatch(new SwitchPredicate(this, 2)));
                    } else if (appCount == 0) {
                        bandAppLegacyActivity.appManagementViewModel.selectedModels.setValue(new HashSet<>());
                        bandAppLegacyActivity.appManagementViewModel.downloadVisible.setValue(false);
                    }
                }
            }
            break;
        case 1:
            // Reacts only to the bond that the new-activity screen itself started, tracked by
            // pendingBondDevice and the pendingBond flag.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Missing state extras default to BluetoothDevice.ERROR, which matches neither
                // handled transition below.
                int prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                int newBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                Log.d("Manage_Band_App", "Bonding state , new state :" + newBondState);

                if (device != null) {
                    BandAppNewActivity bandAppNewActivity = (BandAppNewActivity) target;
                    // Both conditions are required: a bond event for another device, or for this
                    // device after pendingBond was cleared, is ignored.
                    if (device.equals(bandAppNewActivity.pendingBondDevice) && bandAppNewActivity.pendingBond) {
                        if (newBondState == BluetoothDevice.BOND_BONDED) {
                            bandAppNewActivity.pendingBond = false;
                            bandAppNewActivity.connectToBtDevice(device);
                        } else if (newBondState == BluetoothDevice.BOND_NONE && prevBondState == BluetoothDevice.BOND_BONDING) {
                            bandAppNewActivity.pendingBond = false;
                            bandAppNewActivity.viewModel.setConnectionStatus("未连接");
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(bandAppNewActivity);
                            builder.setTitle(StringIds.app_manage_bond_dialog_title);
                            builder.setMessage(StringIds.app_manage_bond_dialog_msg);
                            builder.setPositiveButton(StringIds.app_manage_bond_dialog_ok, new DismissDialogClickListener());
                            androidx.appcompat.app.AlertDialog bondDialog = builder.show();
                            com.bumptech.glide.d_2.N(bondDialog);
                        }
                    }
                }
            }
            break;
        case 2:
            if ("com.quadalor.BandManager.gbdevice.action.device_app_changed".equals(intent.getAction())) {
                int actionType = intent.getIntExtra("device_app_action_type", -1);
                if (actionType == 3) {
                    String msg = intent.getStringExtra("auth_result");
                    int authcode = intent.getIntExtra("auth_code", 0);
                    // The quick connect screen handles only authorisation results (sub-type 3);
                    // install status, progress and app lists are ignored here.
                    QuickConnectActivity quickConnectActivity = (QuickConnectActivity) target;
                    if (authcode == 1) {
                        QuickConnectActivity activity = quickConnectActivity;
                        // The link phrase comes from a string resource and is inserted into the
                        // message between brackets, so indexOf finds it in the text it was built
                        // from.
                        String faqText = activity.getString(StringIds.app_manage_faq_text);
                        String dialogMsg = msg
                                + "\n\n1.请选择其他授权码，再尝试连接设备；\n2.如果授权码都不可用，请重新获取小米运动健康日志，并再次获取授权码，再连接设备；\n3.如果以上尝试仍有问题，请参考【设置】-【"
                                + faqText + "】";
                        final String linkText = faqText;
                        SpannableString spannable = new SpannableString(dialogMsg);
                        int start = dialogMsg.indexOf(linkText);
                        int end = start + linkText.length();
                        // This is the receiver package's own LinkSpan, given the activity; the
                        // imported app.landing.callbacks.LinkSpan, used for the fragment below, is
                        // a different class.
                        ClickableSpan clickableSpan = new app.band.receiver.LinkSpan(activity, 1);
                        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(quickConnectActivity);
                        dialogBuilder.setTitle(StringIds.app_manage_connect_error_title);
                        dialogBuilder.setMessage(spannable);
                        dialogBuilder.setPositiveButton(StringIds.app_manage_close, null);
                        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        QuickConnectActivity.applyRoundedBackground(dialog);
                        com.bumptech.glide.d_2.N(dialog);
                        TextView messageView = dialog.findViewById(android.R.id.message);
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        if (msg != null) {
                            quickConnectActivity.showMessage(msg);
                        }
                    }
                }
            }
            break;
        case 3:
            if ("com.quadalor.BandManager.gbdevice.action.device_app_changed".equals(intent.getAction())) {
                int appActionType = intent.getIntExtra("device_app_action_type", -1);
                BandAppLandingFragment fragment = (BandAppLandingFragment) target;
                if (appActionType == 3) {
                    // An auth failure is recorded only while the fragment is reconnecting, and
                    // only as the authErrorPending flag; no dialog is shown from here.
                    if (intent.getIntExtra("auth_code", 0) == 1 && fragment.reconnecting) {
                        fragment.authErrorPending = true;
                    }
                } else if (appActionType == 1) {
                    GBDeviceEventAppMessage.Status status = GBDeviceEventAppMessage.Status.UNKNOWN;
                    int statusCode = intent.getIntExtra("app_status", 0);
                    if (statusCode == 4 || statusCode == 3) {
                        String msg = intent.getStringExtra("app_msg");
                        // On install failure the progress dialog is dismissed if it is still on
                        // screen.
                        Dialog activeDialog = fragment.installDialog;
                        if (activeDialog != null && activeDialog.isShowing()) {
                            fragment.installDialog.dismiss();
                        }
                        // The dialog and its view references are dropped even when the dialog was
                        // not showing, so later progress updates cannot reach stale views.
                        fragment.installDialog = null;
                        fragment.loadingSpinner = null;
                        fragment.installProgressBar = null;
                        fragment.percentageText = null;
                        // requireContext throws IllegalStateException on a detached fragment, so
                        // the error dialog is skipped when the fragment is not added.
                        if (fragment.isAdded()) {
                            String dialogMsg = StringUtils.concat(
                                    msg,
                                    "\n\n如果多次尝试仍有问题，请参考【设置】-【常见问题以及解决方案】"
                            );
                            final String linkText = "常见问题以及解决方案";
                            SpannableString spannable = new SpannableString(dialogMsg);
                            int start = dialogMsg.indexOf(linkText);
                            int end = start + linkText.length();
                            spannable.setSpan(new LinkSpan(fragment, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext());
                            dialogBuilder.setTitle("错误");
                            dialogBuilder.setMessage(spannable);
                            dialogBuilder.setPositiveButton("关闭", null);
                            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                            dialog.show();
                            BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                            TextView messageView = dialog.findViewById(android.R.id.message);
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                } else if (appActionType == 0) {
                    int appCount = intent.getIntExtra("app_count", 0);
                    Set<String> appIds = new HashSet<>();
                    // Null and empty ids are skipped, and the HashSet collapses duplicates; with
                    // app_count 3 and ids "a", "", "a", the set is {"a"}.
                    for (int i = 0; i < appCount; i++) {
                        String appId = intent.getStringExtra("app_id" + i);
                        if (appId != null && !appId.isEmpty()) {
                            appIds.add(appId);
                        }
                    }
                    // The contents are replaced in place, keeping the same set instance; a count
                    // of zero or less empties it.
                    fragment.seenPackages.clear();
                    fragment.seenPackages.addAll(appIds);
                }
            }
            break;
        case 4:
            ((f.w_2) target).d();
            break;
        default:
            // Fallback for any actionType not listed above: once any device reports BOND_BONDED,
            // the owner's bluetooth helper connects to that device's address.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Missing extras default to BOND_NONE, so an intent without a state never triggers
                // a connection.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                int prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);

                Log.d("BLE_Demo", "Bond state changed: " + bondState);

                // Only the bonded state with a device present leads to connect; BONDING or NONE
                // are only logged.
                if (bondState == BluetoothDevice.BOND_BONDED && device != null) {
                    Log.d("BLE_Demo", "Device paired successfully: " + device.getAddress());

                    String address = device.getAddress();

                    ((BandManagerActivity) target).bluetoothHelper.connect(address);
                }
            }
            break;
        }
    }
}
