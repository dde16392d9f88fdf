/*
 * Turns band app broadcasts into updates of the activity's view model and into messages for the
 * user. Only the device_app_changed action is handled. Its integer extra device_app_action_type
 * then picks one of four branches: 0 replaces the installed-app list, 1 reports an install result,
 * 2 reports install progress and 3 reports an authentication result. Results reach the screen
 * through the view model's LiveData fields and through toasts or alert dialogs built on the
 * activity given at construction.
 */
package com.quadalor.mikun;

import app.band.receiver.DispatchRunnable;
import app.band.receiver.FaqLinkSpan;
import app.strings.StringUtils;

import app.apps.AppInfo;

import app.band.util.SwitchFunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.quadalor.BandManager.deviceevents.GBDeviceEventAppMessage;
import com.quadalor.BandManager.impl.GBDeviceApp;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class AppChangedReceiver extends BroadcastReceiver {
    /**
     * Owning screen; the view model, installer, main handler and toast helper are all reached
     * through it.
     */
    public final BandAppNewActivity activity;

    public AppChangedReceiver(BandAppNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.quadalor.BandManager.gbdevice.action.device_app_changed".equals(action)) {
            return;
        }

        // A missing extra gives -1, which matches no branch, so the broadcast is ignored.
        int appActionType = intent.getIntExtra("device_app_action_type", -1);
        BandAppNewActivity.BandAppViewModel viewModel = activity.viewModel;
        if (appActionType == 0) {
            // A missing count reads as 0 and clears the list. A negative count falls through both
            // branches and leaves the list as it was.
            int appCount = intent.getIntExtra("app_count", 0);
            if (appCount > 0) {
                List<AppInfo> apps = new ArrayList<>();
                // Apps arrive as indexed extras: a count of 2 reads app_name0/app_id0 and then
                // app_name1/app_id1. A missing index yields a null name or id.
                for (int i = 0; i < appCount; i++) {
                    String appName = intent.getStringExtra("app_name" + i);
                    String appUuid = intent.getStringExtra("app_id" + i);
                    GBDeviceApp.Type appType = GBDeviceApp.Type.UNKNOWN;
                    apps.add(
                        new AppInfo(appUuid, appName)
                    );
                }

                // Each AppInfo goes through SwitchFunction(2), and the results replace appPackages
                // wholesale, so no entry from an earlier list survives.
                List mappedApps = (List) apps.stream()
                    .map(new SwitchFunction(2))
                    .collect(Collectors.toList());

                viewModel.appPackages.clear();
                if (mappedApps != null) {
                    viewModel.appPackages.addAll(mappedApps);
                }

                MutableLiveData appMapLive = viewModel.apps;
                // LiveData dispatches to observers on every setValue, even with an unchanged
                // value, so this makes observers of apps run after appPackages was changed in
                // place; setValue must be called on the main thread.
                appMapLive.setValue(appMapLive.getValue());
            } else if (appCount == 0) {
                List<String> emptyApps = new ArrayList<>();

                viewModel.appPackages.clear();
                viewModel.appPackages.addAll(emptyApps);

                MutableLiveData appMapLive = viewModel.apps;
                appMapLive.setValue(appMapLive.getValue());
            }
        } else if (appActionType == 1) {
            String appMsg = intent.getStringExtra("app_msg");
            GBDeviceEventAppMessage.Status appStatus = GBDeviceEventAppMessage.Status.UNKNOWN;
            // Status 2 starts an install and resets progress to 0, and 1 marks success with
            // progress 100. Any other non-zero value ends installing. Status 0, which is also the
            // default when the extra is absent, changes no state.
            int status = intent.getIntExtra("app_status", 0);
            if (status == 2) {
                viewModel.installing.setValue(Boolean.TRUE);
                viewModel.statusCode.setValue(0);
            } else if (status == 1) {
                viewModel.statusCode.setValue(100);
                // The band's app list is asked again, so an uninstall finds the new app's SHA.
                activity.installer.manager.requestAppList();

                // After success the follow-up DispatchRunnable runs 500 ms later on the main
                // handler; without a handler, installing is cleared at once instead.
                Handler mainHandler = activity.mainHandler;
                if (mainHandler != null) {
                    Runnable r = new DispatchRunnable(this, 3);
                    mainHandler.postDelayed(r, 500L);
                } else {
                    viewModel.installing.setValue(Boolean.FALSE);
                }
            } else if (status != 0) {
                viewModel.installing.setValue(Boolean.FALSE);
            }

            // Statuses 3 and 4 open a dialog with an FAQ link. Every other status only toasts the
            // message, and a null message shows nothing.
            boolean isAppIssue = (status == 4 || status == 3);
            if (!isAppIssue) {
                if (appMsg != null) {
                    SharedPreferences sharedPrefs = BandAppNewActivity.sharedPrefs;
                    activity.showToast(appMsg);
                }
            } else {

                String alertMessage = "\n\n如果多次尝试仍有问题，请参考【设置】-【常见问题以及解决方案】";
                String message = StringUtils.concat(appMsg, alertMessage);

                SpannableString ss = new SpannableString(message);
                String textToStyle = "常见问题以及解决方案";
                // The phrase is always present because the appended suffix contains it, so indexOf
                // is never -1. For example, with a 10-character appMsg the phrase sits at offset
                // 22 of the suffix, so the span covers 32 to 42. If appMsg itself contains the
                // phrase, the span lands on that earlier copy.
                int start = message.indexOf(textToStyle);
                int end = start + textToStyle.length();
                ClickableSpan spanClick = new FaqLinkSpan(this, 0);
                ss.setSpan(spanClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle("错误");
                alertBuilder.setMessage(ss);
                alertBuilder.setPositiveButton("关闭", null);

                AlertDialog errorAlert = alertBuilder.create();
                errorAlert.show();

                com.bumptech.glide.d_2.N(errorAlert);
                // The message view is looked up only after show(), once the dialog's views exist.
                // It needs LinkMovementMethod so taps reach the ClickableSpan.
                TextView messageView = (TextView) errorAlert.findViewById(android.R.id.message);
                messageView.setMovementMethod(
                    LinkMovementMethod.getInstance()
                );
            }
        } else if (appActionType == 2) {
            final int percentage = 98;

            int progress = intent.getIntExtra("progress", 0);
            // Progress is capped at 98, so the bar reaches 100 only through success status 1
            // above. A reported 100 shows as 98 until that status arrives.
            progress = Math.min(progress, percentage);
            viewModel.statusCode.setValue(progress);
        } else if (appActionType == 3) {
            String authMsg = intent.getStringExtra("auth_result");
            int status = intent.getIntExtra("auth_code", 0);
            // Only auth_code 1 counts as a failure and opens the connection-error dialog. Any
            // other code, including the default 0, just toasts the message if there is one.
            boolean isAuthIssue = (status == 1);

            if (isAuthIssue) {
                String message = StringUtils.concat(
                    authMsg,
                    "\n\n请在重新登录小米账号获取设备信息，再连接设备；\n仍有问题，请参考【设置】-【常见问题以及解决方案】"
                );

                SpannableString ss = new SpannableString(message);
                String textToStyle = "常见问题以及解决方案";
                // Same span arithmetic as the install dialog, but on the longer relogin suffix;
                // the phrase is again guaranteed to be found.
                int start = message.indexOf(textToStyle);
                int end = start + textToStyle.length();
                ClickableSpan spanClick = new FaqLinkSpan(this, 1);
                ss.setSpan(spanClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle("连接错误");
                alertBuilder.setMessage(ss);
                alertBuilder.setPositiveButton("关闭", null);

                AlertDialog errorAlert = alertBuilder.create();
                errorAlert.show();

                com.bumptech.glide.d_2.N(errorAlert);
                TextView messageView = (TextView) errorAlert.findViewById(android.R.id.message);
                messageView.setMovementMethod(
                    LinkMovementMethod.getInstance()
                );
            } else if (authMsg != null) {
                SharedPreferences sharedPrefs = BandAppNewActivity.sharedPrefs;
                activity.showToast(authMsg);
            }
        }
    }
}
