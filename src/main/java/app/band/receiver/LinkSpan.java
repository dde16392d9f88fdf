/*
 * Clickable span used for three links, with the mode picking both the click action and the
 * styling. Mode 0 belongs to the login dialog: it opens BandAppLegacyActivity and then dismisses
 * the dialog. Mode 1 opens the FAQ from QuickConnectActivity. Any other mode opens a web page for
 * the sponsor dialog in an external viewer. The owner field is cast per mode, so the object passed
 * in must match.
 */
package app.band.receiver;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.FaqActivity;
import com.quadalor.mikun.MiAccountLoginDialog;
import com.quadalor.mikun.QuickConnectActivity;

public final class LinkSpan extends ClickableSpan {

    public final int mode;

    public final Object owner;

    public LinkSpan(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        switch (mode) {
            case 0:
                MiAccountLoginDialog dialog = (MiAccountLoginDialog) owner;
                // The activity held by the dialog serves as the context for the new screen, and
                // the dialog is dismissed only after the start request.
                BandAppNewActivity activity = dialog.activity;
                Intent intent = new Intent(activity, BandAppLegacyActivity.class);
                dialog.activity.startActivity(intent);
                dialog.dismiss();
                break;
            case 1:
                QuickConnectActivity quickConnectActivity = (QuickConnectActivity) owner;
                quickConnectActivity.startActivity(new Intent(quickConnectActivity, FaqActivity.class));
                break;
            default:
                SponsorUnlockDialog sponsorDialog = (SponsorUnlockDialog) owner;
                Uri uri = Uri.parse("https://www.ifdian.net/item/example-item");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                viewIntent.addFlags(268435456);
                // If no app can handle the ACTION_VIEW intent, startActivity throws, and a toast
                // saying the link cannot be opened is shown instead.
                try {
                    sponsorDialog.getContext().startActivity(viewIntent);
                } catch (Exception e) {
                    Toast.makeText(sponsorDialog.getContext(), "无法打开链接", 0).show();
                }
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Mode 1 sets the colour and underline without calling super. Mode 2 calls super first,
        // then overrides the colour with blue and turns the underline on. Mode 0, and any mode
        // above 2, keeps the default ClickableSpan look.
        switch (mode) {
            case 1:
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            case 2:
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            default:
                super.updateDrawState(ds);
                break;
        }
    }
}
