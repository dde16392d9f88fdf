/*
 * Clickable text span that opens FaqActivity from the receiver's activity and draws itself as blue
 * underlined text. Both mode branches do the same thing in each method, so the mode value changes
 * nothing in how the span behaves.
 */
package app.band.receiver;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalor.mikun.AppChangedReceiver;
import com.quadalor.mikun.FaqActivity;

public final class FaqLinkSpan extends ClickableSpan {

    public final int mode;

    public final AppChangedReceiver owner;

    public FaqLinkSpan(AppChangedReceiver owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        AppChangedReceiver receiver = owner;
        switch (mode) {
            case 0:
                // The intent is built against receiver.activity, so that field must be non-null by
                // the time the link is tapped.
                receiver.activity.startActivity(new Intent(receiver.activity, FaqActivity.class));
                break;
            default:
                receiver.activity.startActivity(new Intent(receiver.activity, FaqActivity.class));
                break;
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        switch (mode) {
            case 0:
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            default:
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
        }
    }
}
