/*
 * Non-cancelable first-launch guide dialog that shows a single page. The constructor inflates the
 * layout and widens the window to 90% of the screen with a rounded background. It then sets the
 * page title and a done label on the button, and hands the button's clicks to ActionClickListener
 * with mode 2.
 */
package app.band.receiver;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadalor.mikun.MainEntryActivity;

/**
 * 首次启动引导弹窗（只显示第一页）
 */
public final class FirstLaunchGuideDialog extends Dialog {

    /**
     * Page index 0, assigned once in the static block.
     */
    public static final int INITIAL_PAGE;

    static {
        INITIAL_PAGE = 0;
    }

    public final MainEntryActivity activity;
    public ResultHandler pager;
    public final Button nextButton;

    public final TextView titleView;

    public FirstLaunchGuideDialog(final MainEntryActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(LayoutIds.dialog_first_launch_guide);
        // Neither the back key nor a tap outside closes the dialog, so it stays open until code
        // dismisses it.
        setCancelable(false);

        // 将 Dialog 宽度设置为屏幕宽度的 90%
        int screenWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
        // Example: a screen 1080 pixels wide gives 972 pixels, and the int cast drops any
        // fraction. Without a window, the size and background stay as the theme sets them.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = screenWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Both views must exist in the inflated layout; otherwise findViewById returns null and
        // the setText calls below throw.
        titleView = (TextView) findViewById(ViewIds.tv_page_title);
        nextButton = (Button) findViewById(ViewIds.btn_next);

        // 单页模式：只显示第一页
        titleView.setText(StringIds.first_launch_guide_page1_title);
        nextButton.setText(StringIds.first_launch_guide_btn_done);

        nextButton.setOnClickListener(new ActionClickListener(this, 2));
    }
}
