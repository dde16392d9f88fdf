package app.band.receiver;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.FaqActivity;

/**
 * 跳转到 FaqActivity 的可点击链接 span（蓝色、下划线）
 * 两种 kind 行为相同
 */
public final class LegacyFaqLinkSpan extends ClickableSpan {

    public final int kind;
    public final BandEventReceiver host;

    public LegacyFaqLinkSpan(BandEventReceiver host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View widget) {
        // Both kinds open FaqActivity; host.target must be a BandAppLegacyActivity, or the cast
        // throws.
        switch (kind) {
            case 0: {
                // 跳转到 FaqActivity
                Intent intent = new Intent((BandAppLegacyActivity) host.target, FaqActivity.class);
                ((BandAppLegacyActivity) host.target).startActivity(intent);
                break;
            }
            default: { // case 1
                // 跳转到 FaqActivity
                Intent intent = new Intent((BandAppLegacyActivity) host.target, FaqActivity.class);
                ((BandAppLegacyActivity) host.target).startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A fixed blue with underline replaces the default link color for both kinds.
        switch (kind) {
            case 0: {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            }
            default: { // case 1
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            }
        }
    }
}
