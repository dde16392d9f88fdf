/*
 * Click listener whose target type depends on kind. Kind 0 starts an app version request from an
 * AppUpdateActivity, kind 1 routes a bottom navigation tap into its menu, and kind 2 dispatches an
 * alert dialog button. Kind 3 finishes an action mode and any other kind collapses a toolbar's
 * action view. A target of the wrong type for its kind throws ClassCastException on click.
 */
package app.band.receiver;

import android.os.Message;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import alert.AlertDialogController;
import app.band.ApiCallback;
import app.band.ApiClient;
import app.report.CompatWrapper;
import bottomnav.BottomNavMenuView;
import callback.ResultHandler;

import com.quadalor.mikun.AppUpdateActivity;

import com.google.android.material.navigation.NavigationBarItemView;
import navigation.NavMenuView;

import retrofit2.Call;

public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public ViewClickHandler(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                final AppUpdateActivity activity = (AppUpdateActivity) target;
                // The button is disabled before the request is queued, so further taps cannot
                // start another request while it stays disabled.
                activity.checkUpdateButton.setEnabled(false);
                CompatWrapper holder = new CompatWrapper(this, 2);
                // enqueue runs the call asynchronously and delivers the outcome to ApiCallback,
                // built from a CompatWrapper of kind 2 around this handler and a ResultHandler of
                // kind 10.
                Call call = ApiClient.createService(15, 30).getLatestAppVersion();
                call.enqueue(new ApiCallback(holder, new ResultHandler(10)));
                return;
            case 1:
                // The clicked view must be a NavigationBarItemView. The item is marked checked only when the
                // menu did not handle the action itself.
                MenuItemImpl menuItem = ((NavigationBarItemView) v).getItemData();
                final NavMenuView menuDialogHelper = (BottomNavMenuView) this.target;
                boolean wasHandled = menuDialogHelper.menu.performItemAction(menuItem, menuDialogHelper.presenter, 0);
                if (!wasHandled) {
                    menuItem.setChecked(true);
                }
                return;
            case 2:
                AlertDialogController builder = (AlertDialogController) target;
                Message sourceMsg;
                Message v2;
                // Only a clicked button with a stored message sends anything; Message.obtain
                // copies that message, so the stored one stays usable for the next click.
                if (v == builder.positiveButton && (sourceMsg = builder.positiveMessage) != null) {
                    v2 = Message.obtain(sourceMsg);
                } else if (v == builder.negativeButton && (sourceMsg = builder.negativeMessage) != null) {
                    v2 = Message.obtain(sourceMsg);
                } else if (v == builder.neutralButton && (sourceMsg = builder.neutralMessage) != null) {
                    v2 = Message.obtain(sourceMsg);
                } else {
                    v2 = null;
                }
                
                if (v2 != null) {
                    v2.sendToTarget();
                }
                
                // Sent on every click, even when no button message matched, carrying the dialog as
                // its object.
                builder.handler.obtainMessage(1, builder.dialog).sendToTarget();
                return;
            case 3:
                ((ActionMode) target).finish();
                return;
            default:
                ((Toolbar) target).collapseActionView();
                return;
        }
    }
}
