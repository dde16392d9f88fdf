/*
 * Runnable that applies a login result to the dialog. On success it saves the credentials to the
 * dialog's preferences when the remember box is ticked. It then dismisses the dialog, resets the
 * activity's view-model state to not connected and idle, and stores the returned device list. On
 * failure it clears the saved credentials and shows the message in a status area tinted with the
 * failure colour, turning a fixed phrase into a link. On both paths, the credentials are cleared
 * when the box is unticked.
 */
package app.band.receiver;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.MiAccountLoginDialog;
import com.quadalor.xiaomi.DeviceListStorage;

import app.strings.ResourceColors;

import java.util.List;

public final class LoginResultHandler implements Runnable {

    public final List devices;
    public final MiAccountLoginDialog dialog;
    public final String message;
    public final String password;
    /**
     * True selects the success path in run and false the failure path; the remember checkbox is
     * read on its own.
     */
    public final boolean remember;
    public final String username;

    public LoginResultHandler(MiAccountLoginDialog dialog, boolean remember, String username, String password, List devices, String message) {
        this.dialog = dialog;
        this.remember = remember;
        this.username = username;
        this.password = password;
        this.devices = devices;
        this.message = message;
    }

    @Override
    public final void run() {
        String savedUsername = this.username;
        String savedPassword = this.password;
        MiAccountLoginDialog dialog = this.dialog;
        BandAppNewActivity activity = dialog.activity;
        if (this.remember) {
            if (dialog.rememberCheckBox.isChecked()) {
                // Preferences are opened lazily, and the same instance is shared through the
                // activity's static sharedPrefs field.
                if (dialog.prefs == null) {
                    dialog.openSecurePreferences();
                    BandAppNewActivity.sharedPrefs = dialog.prefs;
                }
                SharedPreferences sharedPreferences = dialog.prefs;
                // If opening the preferences left them null, the save is skipped; a write error is
                // only printed.
                if (sharedPreferences != null) {
                    try {
                        // apply updates the in-memory values at once and writes to disk
                        // asynchronously.
                        sharedPreferences.edit().putString("username", savedUsername).putString("password", savedPassword).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dialog.dismiss();
            // The selection and all busy flags are reset, so the screen restarts from a
            // disconnected, idle state with the newly saved device list.
            activity.viewModel.selectedDevice.setValue(null);
            activity.viewModel.setConnectionStatus("未连接");
            activity.viewModel.installing.setValue(false);
            activity.viewModel.downloading.setValue(false);
            activity.viewModel.loading.setValue(false);
            DeviceListStorage.saveDeviceList(activity, devices);
        } else {
            dialog.clearSavedCredentials();
            dialog.statusContainer.setVisibility(View.VISIBLE);
            dialog.statusContainer.setBackgroundColor(ResourceColors.getColor(activity, ColorResources.status_bar_failure));
            String msg = this.message;
            // The message is shown as plain text unless it contains the fixed management-app
            // phrase, which is then made clickable.
            if (!msg.contains("手环应用管理(日志获取授权码)")) {
                dialog.statusText.setText(msg);
            } else {
                SpannableString spannable = new SpannableString(msg);
                // The span starts at the phrase's first occurrence and covers 15 characters, the
                // exact length of that phrase, so only the phrase reacts to taps; LinkSpan mode 0
                // opens BandAppLegacyActivity and dismisses the dialog.
                int start = msg.indexOf("手环应用管理(日志获取授权码)");
                spannable.setSpan(new LinkSpan(dialog, 0), start, start + 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.statusText.setText(spannable);
                // LinkMovementMethod is needed for the span to get clicks, and a transparent
                // highlight colour hides the tap highlight.
                dialog.statusText.setMovementMethod(LinkMovementMethod.getInstance());
                dialog.statusText.setHighlightColor(Color.TRANSPARENT);
            }
        }
        // On success this removes stored credentials when the box is unticked; on failure they
        // were already cleared above, so this clears them a second time.
        if (!dialog.rememberCheckBox.isChecked()) {
            dialog.clearSavedCredentials();
        }
    }
}
