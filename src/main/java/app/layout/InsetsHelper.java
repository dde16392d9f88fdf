package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * WindowInsets.Builder 与 CoordinatorLayout 的静态辅助方法
 */
public abstract class InsetsHelper {

    /**
     * 设置触摸区域内边距
     */
    public static void setTappableInsets(WindowInsets.Builder b, Insets insets) {

        // Mutates b in place and returns nothing, so callers keep and build the builder they
        // passed in.
        b.setTappableElementInsets(insets);


    }

    /**
     * 设置系统关键手势区域内边距
     */
    public static void setMandatoryGestureInsets(WindowInsets.Builder b, Insets insets) {
        b.setMandatorySystemGestureInsets(insets);
    }

    /**
     * 设置系统窗口内边距
     */
    public static void setSystemInsets(WindowInsets.Builder b, Insets insets) {

        b.setSystemWindowInsets(insets);
    }


    /**
     * 设置系统手势区域内边距
     */
    public static void applyGestureInsets(WindowInsets.Builder b, Insets insets) {
        b.setSystemGestureInsets(insets);


    }

    /**
     * 以已有的 WindowInsets 创建新的 WindowInsets.Builder 实例
     */
    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
        // The new builder starts with every inset type copied from insets, so each setter
        // afterwards overrides just one type.
        return new WindowInsets.Builder(insets);
    }

    /**
     * 创建新的 WindowInsets.Builder 实例（无参数初始化）
     */
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * 应用稳定内边距
     */
    public static void applyStableInsets(WindowInsets.Builder b, Insets insets) {
        b.setStableInsets(insets);
    }

    /**
     * 保存样式属性数据（defStyleAttr 为 0，defStyleRes 为 defaultStyleRes）
     */
    public static void saveAttributeDataReversed(
            CoordinatorLayout self,
            Context context,
            int[] attrs,
            AttributeSet attrsAttrSet,
            TypedArray typedArray,
            int defaultStyleRes) {

        // The call only records where attribute values came from; it does not apply them. With
        // defStyleAttr 0, defaults come from defaultStyleRes alone.
        self.saveAttributeDataForStyleable(context,
                attrs,
                attrsAttrSet,
                typedArray,
                0,
                defaultStyleRes);
    }

    /**
     * 保存样式属性数据（defStyleAttr 为 defaultStyleAttr，defStyleRes 为 0；与 {@link #saveAttributeDataReversed} 相反）
     */
    public static void saveAttributeData(
            CoordinatorLayout self,
            Context context,
            int[] attrs,
            AttributeSet attrsAttrSet,
            TypedArray typedArray,
            int defaultStyleAttr) {

        // With defStyleRes 0, defaults come only from the theme attribute defaultStyleAttr.
        self.saveAttributeDataForStyleable(
                context,
                attrs,
                attrsAttrSet,
                typedArray,
                defaultStyleAttr,
                0);
    }
}
