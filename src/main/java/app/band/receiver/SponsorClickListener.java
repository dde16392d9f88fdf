/*
 * Handles both buttons of SponsorUnlockDialog. Kind 0 submits the activation code; any other kind
 * dismisses the dialog and calls finishAffinity on the owner activity. Submitting enforces a
 * rolling 24-hour attempt limit, stored as a JSON array of millisecond timestamps in the
 * "sponsor_rate_limit" preferences. It then records the new attempt, disables the submit button
 * and enqueues a verifySponsorCode request whose result goes to a CompatWrapper bound to the
 * dialog.
 */
package app.band.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;

import app.band.ApiClient;
import app.report.CompatWrapper;

/**
 * 赞助解锁对话框按钮点击监听器
 * kind 0: 提交激活码；其它: 退出应用
 */
public final class SponsorClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final SponsorUnlockDialog dialog;

    public SponsorClickListener(SponsorUnlockDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                String code = dialog.codeInput.getText().toString().trim();
                // Input that is empty after trimming is rejected before any attempt is counted.
                if (code.isEmpty()) {
                    dialog.showError("请输入激活码");
                    return;
                }

                // 检查频率限制
                android.content.SharedPreferences prefs = dialog.getContext()
                        .getSharedPreferences("sponsor_rate_limit", android.content.Context.MODE_PRIVATE);
                String timestampsJson = prefs.getString("attempt_timestamps", "[]");
                long now = System.currentTimeMillis();
                try {
                    org.json.JSONArray timestamps = new org.json.JSONArray(timestampsJson);
                    // 清理超过24小时的记录
                    org.json.JSONArray validTimestamps = new org.json.JSONArray();
                    for (int i = 0; i < timestamps.length(); i++) {
                        // 86400000 ms is 24 hours. A timestamp from 25 hours ago gives a larger
                        // difference and is dropped from the count.
                        if (now - timestamps.getLong(i) < 86400000L) {
                            validTimestamps.put(timestamps.getLong(i));
                        }
                    }
                    // With nine recent attempts stored, the click proceeds and becomes the tenth.
                    // The next click is blocked, and break leaves the switch, so nothing is
                    // recorded or sent.
                    if (validTimestamps.length() >= 10) {
                        dialog.showError("尝试次数已达上限，请24小时后再试");
                        break;
                    }
                } catch (Exception e) {
                }

                // 记录本次尝试
                SharedPreferences prefs2 = dialog.getContext().getSharedPreferences("sponsor_rate_limit", Context.MODE_PRIVATE);
                String timestampsJson2 = prefs2.getString("attempt_timestamps", "[]");
                try {
                    org.json.JSONArray ts = new org.json.JSONArray(timestampsJson2);
                    // The list is re-read and re-pruned before the new timestamp is appended, so
                    // only attempts inside the window are saved back.
                    now = System.currentTimeMillis();
                    org.json.JSONArray valid = new org.json.JSONArray();
                    for (int i = 0; i < ts.length(); i++) {
                        if (now - ts.getLong(i) < 86400000L) valid.put(ts.getLong(i));
                    }
                    valid.put(now);
                    prefs2.edit().putString("attempt_timestamps", valid.toString()).apply();
                } catch (Exception e) {
                    // An unparseable stored value is replaced with an array holding only this
                    // attempt.
                    prefs2.edit().putString("attempt_timestamps", "[" + System.currentTimeMillis() + "]").apply();
                }

                // SponsorFailureRunnable kind 0 re-enables this button after a network error,
                // which blocks double submits in the meantime.
                dialog.submitButton.setEnabled(false);
                Context context = dialog.getContext();
                CompatWrapper callback = new CompatWrapper(dialog, 5);
                ExecutorService executor = ApiClient.executor;
                String deviceId = com.bumptech.glide.c_2.l(context);
                // enqueue returns at once and hands the response to callback.
                ApiClient.createService(15, 30).verifySponsorCode(code, deviceId).enqueue(callback);
                break;
            }
            default: { // case 1: exit
                dialog.dismiss();
                dialog.owner.finishAffinity();
                break;
            }
        }
    }
}
