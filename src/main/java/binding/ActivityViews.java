package binding;

import android.view.View;

/**
 * 新版手环应用管理页上随设备状态显隐的三个视图：连接中的提示、未连接的提示、无设备的提示。
 */
public abstract class ActivityViews {
    public final View promptView;
    public final View disconnectedView;
    public final View emptyView;

    protected ActivityViews(View promptView, View disconnectedView, View emptyView) {
        this.promptView = promptView;
        this.disconnectedView = disconnectedView;
        this.emptyView = emptyView;
    }
}
