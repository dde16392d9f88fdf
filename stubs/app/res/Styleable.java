package app.res;

/**
 * Stands in for androidx.coordinatorlayout's R.styleable entries of CoordinatorLayout_Layout; each
 * value is the one the build generates for the library.
 */
public final class Styleable {
    public static final int[] CoordinatorLayout_Layout =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout;
    public static final int CoordinatorLayout_Layout_android_layout_gravity =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_android_layout_gravity;
    public static final int CoordinatorLayout_Layout_layout_anchor =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_anchor;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_anchorGravity;
    public static final int CoordinatorLayout_Layout_layout_behavior =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_behavior;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges;
    public static final int CoordinatorLayout_Layout_layout_insetEdge =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_insetEdge;
    public static final int CoordinatorLayout_Layout_layout_keyline =
            androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout_layout_keyline;

    private Styleable() {
    }
}
