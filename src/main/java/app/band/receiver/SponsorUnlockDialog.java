/*
 * Builds the activation-code dialog and sizes its window to 90% of the screen width. It looks up
 * its views and styles the tip and refund texts with spans. It then attaches SponsorClickListener
 * instances for submit (kind 0) and exit (kind 1). Errors from the submit path surface through
 * showError, which reveals the status area in the failure color.
 */
package app.band.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.ResourceColors;

/**
 * 赞助解锁对话框
 * 用户输入激活码进行验证，或退出应用
 */
public final class SponsorUnlockDialog extends Dialog {

    public static final int ZERO = 0;

    public final EditText codeInput;
    public final TextView statusText;
    public final LinearLayout statusContainer;
    public final Button submitButton;
    public final Button exitButton;
    public final TextView tipText;
    public final TextView refundText;
    public final Activity owner;

    public SponsorUnlockDialog(Activity activity) {
        super(activity);
        this.owner = activity;
        setContentView(LayoutIds.dialog_sponsor_unlock);
        // Back presses and outside touches do not close the dialog, so the user must submit a code
        // or exit.
        setCancelable(false);

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog, and the height wraps its
        // content.
        int width = (int) (screenWidth * 0.9);
        Window window = getWindow();
        // getWindow can return null, in which case the default size and background remain.
        if (window != null) {
            window.setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        codeInput = findViewById(ViewIds.et_sponsor_code);
        statusText = findViewById(ViewIds.sponsor_unlock_status);
        statusContainer = findViewById(ViewIds.sponsor_unlock_status_container);
        submitButton = findViewById(ViewIds.btn_submit_sponsor_code);
        exitButton = findViewById(ViewIds.btn_exit_app);
        tipText = findViewById(ViewIds.tv_sponsor_tip);
        refundText = findViewById(ViewIds.tv_refund_notice);

        // 设置可点击的链接
        String fullText = getContext().getString(StringIds.sponsor_tip_text);
        String linkText = "链接";
        // If the tip string does not contain "链接", tipText keeps its layout text and gets no link.
        int linkStart = fullText.indexOf(linkText);
        if (linkStart != -1) {
            int linkEnd = linkStart + linkText.length();
            SpannableString spannableString = new SpannableString(fullText);

            // LinkSpan with kind 2 receives the tap on the linked word.
            ClickableSpan clickableSpan = new LinkSpan(this, 2);

            spannableString.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new android.text.style.ForegroundColorSpan(android.graphics.Color.BLUE),
                    linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new android.text.style.UnderlineSpan(),
                    linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipText.setText(spannableString);
            // LinkMovementMethod is required for the ClickableSpan to get taps. The transparent
            // highlight stops a colored flash when the link is pressed.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
            tipText.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }

        // 设置退款提示中的红色文字
        String refundFullText = "激活码一经购买不予退款。";
        String redText = "不予退款";
        int redStart = refundFullText.indexOf(redText);
        if (redStart != -1) {
            int redEnd = redStart + redText.length();
            SpannableStringBuilder refundSpannable = new SpannableStringBuilder(refundFullText);
            refundSpannable.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    redStart, redEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            refundText.setText(refundSpannable);
        }

        submitButton.setOnClickListener(new SponsorClickListener(this, 0));
        exitButton.setOnClickListener(new SponsorClickListener(this, 1));
    }

    public void showError(String message) {
        statusContainer.setVisibility(View.VISIBLE);
        // Nothing in this class hides the container again, so once shown it stays visible in the
        // failure color for later messages.
        statusContainer.setBackgroundColor(ResourceColors.getColor(getContext(), ColorResources.status_bar_failure));
        statusText.setText(message);
    }
}
