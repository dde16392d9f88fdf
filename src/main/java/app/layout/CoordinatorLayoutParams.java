package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.R;
import app.strings.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Layout parameters for children of a CoordinatorLayout.
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Behavior constructors by class name, per thread (CoordinatorLayout's own cache is not public).
     */
    static final ThreadLocal sConstructors = new ThreadLocal();

    /**
     * The behavior that the child view should obey.
     */
    public CoordinatorBehavior behavior;

    /**
     * True if a behavior was given in the layout attributes.
     */
    public boolean hasBehavior = false;

    /**
     * Flag for nested scroll type 1 (non-touch).
     */
    public boolean blockingNestedScroll;

    /**
     * Flag for nested scroll type 0 (touch).
     */
    public boolean blockingTouch;

    public View dependentView;
    public View anchorView;

    /**
     * Per-instance scratch rectangle; every constructor allocates its own.
     */
    public final Rect tempRect;

    /**
     * Gravity of the child view.
     */
    public int gravity = Gravity.NO_GRAVITY;

    /**
     * Gravity relative to the anchor view.
     */
    public int anchorGravity = Gravity.NO_GRAVITY;

    /**
     * The keyline to align this child's anchor view to.
     */
    public int keyline = -1;

    /**
     * The view id of this child's anchor view.
     */
    public int anchorId = View.NO_ID;

    /**
     * The edge this child insets.
     */
    public int insetEdge = Gravity.NO_GRAVITY;

    /**
     * Which inset edges this child dodges.
     */
    public int dodgeInsetEdges = Gravity.NO_GRAVITY;
    public int anchorX;
    public int anchorY;

    public CoordinatorLayoutParams() {
        // Both dimensions default to wrap_content.
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.tempRect = new Rect();
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tempRect = new Rect();

        // Every read from a must happen before a.recycle() below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
        this.gravity = a.getInteger(R.styleable.CoordinatorLayout_Layout_android_layout_gravity,
                Gravity.NO_GRAVITY);
        this.anchorId = a.getResourceId(R.styleable.CoordinatorLayout_Layout_layout_anchor, View.NO_ID);
        this.anchorGravity = a.getInteger(R.styleable.CoordinatorLayout_Layout_layout_anchorGravity,
                Gravity.NO_GRAVITY);
        // Stays -1 when the attribute is absent.
        this.keyline = a.getInteger(R.styleable.CoordinatorLayout_Layout_layout_keyline, -1);
        this.insetEdge = a.getInt(R.styleable.CoordinatorLayout_Layout_layout_insetEdge, Gravity.NO_GRAVITY);
        this.dodgeInsetEdges =
                a.getInt(R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges, Gravity.NO_GRAVITY);
        // True even when the value is an empty string, in which case behavior stays null.
        this.hasBehavior = a.hasValue(R.styleable.CoordinatorLayout_Layout_layout_behavior);
        if (this.hasBehavior) {
            String name = a.getString(R.styleable.CoordinatorLayout_Layout_layout_behavior);
            CoordinatorBehavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // Resolves the class name. ".MyBehavior" becomes the package name plus
                // ".MyBehavior". "MyBehavior" becomes the widget package, a dot and "MyBehavior".
                // A name with a dot anywhere else is used as is.
                if (name.startsWith(".")) {
                    // Relative to the application package
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // Unqualified name: prefix the widget package, if there is one
                    String widgetPackage = CoordinatorLayout.class.getPackage().getName();
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread and keyed by the resolved name, so each
                    // class is looked up once per thread.
                    ThreadLocal constructorCache = sConstructors;
                    Map constructors = (Map) constructorCache.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorCache.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(name);
                    if (constructor == null) {
                        // Loaded without initialization; static initializers run at the first
                        // newInstance.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(Context.class, AttributeSet.class);
                        constructor.setAccessible(true);
                        constructors.put(name, constructor);
                    }
                    parsed = (CoordinatorBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any lookup or construction failure aborts inflation, with the resolved name
                    // in the message.
                    throw new RuntimeException(StringUtils.concat("Could not inflate Behavior subclass ", name), e);
                }
            }
            this.behavior = parsed;
        }
        a.recycle();

        // Runs after recycle, so the behavior sees fully populated params.
        if (this.behavior != null) {
            // If we have a Behavior, dispatch that it has been attached
            this.behavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        // This and the two constructors below copy only size and margins; behavior, gravity,
        // anchor and keyline keep their defaults.
        super(p);
        this.tempRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
        this.tempRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
        this.tempRect = new Rect();
    }

    /**
     * Returns the flag for the given nested scroll type: 0 for touch, 1 for non-touch.
     *
     * @param type the nested scroll type
     * @return the flag for that type, or false for any other type
     */
    public final boolean isFlagSet(int type) {
        switch (type) {
            case 0:
                return this.blockingTouch;
            case 1:
                return this.blockingNestedScroll;
        }
        return false;
    }
}
