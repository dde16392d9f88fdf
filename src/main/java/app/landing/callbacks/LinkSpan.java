/*
 * Gives the landing fragment two clickable text spans, picked by mode: mode 0 opens FaqActivity
 * and draws as blue underlined text; mode 1 tries to open the QQ group card through an mqqapi deep
 * link, and if starting it throws, it copies QQ_GROUP_NUMBER to the clipboard and shows it in a
 * toast.
 */
package app.landing.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalor.mikun.FaqActivity;
import com.quadalor.ui.landing.BandAppLandingFragment;

/** Clickable links of BandAppLandingFragment: the FAQ page and the QQ group. */
public final class LinkSpan extends ClickableSpan {
    private final int mode;
    private final BandAppLandingFragment fragment;

    public LinkSpan(BandAppLandingFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) { switch (mode) {

            case 0: {
                Context ctx = fragment.requireContext();
                Intent intent = new Intent(ctx, FaqActivity.class);
                // This Intent carries no flags, unlike the deep link in mode 1.
                fragment.startActivity(intent);
                break;
            }

            case 1: {
                try {
                    // The same group id is used in the clipboard fallback and its toast.
                    String groupId = BandAppLandingFragment.QQ_GROUP_NUMBER;
                    // 使用 QQ 群聊卡片链接打开群资料卡
                    String url2 = "mqqapi://card/show_pslcard?src_type=internal"
                            + "&version=1&uin=" + groupId
                            + "&card_type=group&source=qrcode";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the mqqapi scheme; the catch below turns that into the clipboard fallback.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    // 跳转失败时复制到剪贴板作为备用
                    ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("QQ Group ID", BandAppLandingFragment.QQ_GROUP_NUMBER));
                    android.widget.Toast.makeText(fragment.requireContext(), "QQ群号已复制到剪贴板: " + BandAppLandingFragment.QQ_GROUP_NUMBER, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            }
    } }

    @Override
    public final void updateDrawState(TextPaint ds) { switch (mode) {

            case 0: {
                // super.updateDrawState is not called here, so the default link color is not
                // applied and the text is drawn blue.
                ds.setColor(android.graphics.Color.BLUE);
                ds.setUnderlineText(true);
                break;
            }

            case 1: {
                // super applies the default ClickableSpan look, the paint's link color with an
                // underline, and the underline is then set again explicitly.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                break;
            }
    } }
}
