/*
 * Routes a view click to one of several screens or input helpers, chosen by the integer action
 * passed along with the target object. The constructor stores both. onClick then casts the target
 * to the type that action expects, so each action must be paired with a matching target or the
 * cast fails with ClassCastException. Actions 0 to 7 each have their own case, and any other value
 * falls through to the password toggle.
 */
package app.band.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.management.AppManagementFragment;
import textinput.ClearTextDelegate;
import textinput.ClickableIconDelegate;
import textinput.PasswordToggleDelegate;

import com.quadalor.mikun.AppUpdateActivity;
import com.quadalor.mikun.FaqActivity;
import com.quadalor.mikun.FragmentEventType;
import com.quadalor.mikun.PrivacyPolicyActivity;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value outside 0 to 7 takes the default branch.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        Object t = this.target;
        switch (this.action) {
            case 0: {
                AppUpdateActivity updateActivity = (AppUpdateActivity) t;
                // While a download runs, leaving needs a choice in a dialog: its positive button
                // uses AppUpdateClickListener action 1, which finishes the activity, and its
                // negative button only closes the dialog. With no download running, the activity
                // finishes at once.
                if (updateActivity.downloading) {
                    Dialog confirmDialog = new AlertDialog.Builder(updateActivity)
                            .setTitle("\u63d0\u793a")
                            .setMessage("\u6b63\u5728\u4e0b\u8f7d\u5e94\u7528\u66f4\u65b0\uff0c\u9000\u51fa\u5f53\u524d\u9875\u9762\u4f1a\u7ec8\u6b62\u4e0b\u8f7d\u3002\u8bf7\u786e\u8ba4\u662f\u5426\u9000\u51fa\uff1f")
                            .setPositiveButton("\u9000\u51fa", new AppUpdateClickListener(updateActivity, 1))
                            .setNegativeButton("\u53d6\u6d88", null)
                            .create();
                    confirmDialog.show();
                    com.bumptech.glide.d_2.N(confirmDialog);
                } else {
                    updateActivity.finish();
                }
                return;
            }
            case 1: {
                FaqActivity faqActivity = (FaqActivity) t;
                faqActivity.finish();
                return;
            }
            case 2: {
                FirstLaunchGuideDialog guideDialog = (FirstLaunchGuideDialog) t;
                // The flag is stored with apply(), which writes asynchronously, before the dialog
                // closes and before the optional pager callback runs.
                guideDialog.activity.getSharedPreferences(
                        "first_launch_prefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("guide_shown", true).apply();
                guideDialog.dismiss();
                ResultHandler pager = guideDialog.pager;
                if (pager != null) {
                    pager.invoke();
                }
                return;
            }
            case 3: {
                PrivacyPolicyActivity policyActivity = (PrivacyPolicyActivity) t;
                policyActivity.finish();
                return;
            }
            case 4: {
                // The back event reaches the host only when the fragment has a listener attached;
                // otherwise the click is ignored.
                FragmentEventListener listener = ((AppManagementFragment) t).hostActivity;
                if (listener != null) {
                    listener.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_BACK, null);
                }
                return;
            }
            case 5: {
                ((com.google.android.material.datepicker.MaterialDatePicker<?>) t).dismiss();
                throw null;
            }
            case 6: {
                ClearTextDelegate clearDelegate = (ClearTextDelegate) t;
                // Clearing the Editable in place keeps the same EditText, and refreshEndIcon runs
                // afterwards so the end icon matches the now empty text; a null EditText makes the
                // click do nothing.
                EditText et = clearDelegate.editText;
                if (et != null) {
                    Editable text = et.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.refreshEndIcon();
                }
                return;
            }
            case 7: {
                ((ClickableIconDelegate) t).onIconClick();
                return;
            }
            default: {
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) t;
                TextView tv = toggleDelegate.passwordField;
                if (tv != null) {
                    // The caret position is read before the transformation changes and put back
                    // afterwards, so toggling leaves it where it was; getSelectionEnd returns -1
                    // when there is no selection, and the check below skips that case.
                    int selEnd = tv.getSelectionEnd();
                    TextView tv2 = toggleDelegate.passwordField;
                    // A field that is not masked becomes masked with the shared
                    // PasswordTransformationMethod instance; a masked field gets null instead,
                    // which shows plain text.
                    if (tv2 == null || !(tv2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        toggleDelegate.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        toggleDelegate.passwordField.setTransformationMethod(null);
                    }
                    if (selEnd >= 0) {
                        toggleDelegate.passwordField.setSelection(selEnd);
                    }
                    toggleDelegate.refreshEndIcon();
                }
                return;
            }
        }
    }
}
