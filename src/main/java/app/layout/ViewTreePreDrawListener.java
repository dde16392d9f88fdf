package app.layout;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.request.target.SizeReadyCallback;
import app.target.ViewSizeDeterminer;

import com.bumptech.glide.request.SingleRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pre-draw listener that either refreshes a CoordinatorLayout's children or reports a view's size to waiting callbacks.
 */
public final class ViewTreePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    /**
     * kind 0 holds the layout strongly and refreshes its children on every pre-draw pass.
     */
    public ViewTreePreDrawListener(CoordinatorLayout layout) {
        this.kind = 0;
        this.target = layout;
    }

    public ViewTreePreDrawListener(ViewSizeDeterminer viewTarget) {
        this.kind = 1;
        // Held weakly so a pending listener does not keep the view target alive; once it is
        // cleared, pre-draw passes do nothing.
        this.target = new WeakReference<>(viewTarget);
    }

    @Override
    public boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                CoordinatorLayout layout = (CoordinatorLayout) target;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.dispatchDependentViewsChanged(layout.getChildAt(i));
                }
                // Always true, so drawing is never cancelled.
                return true;
            default:
                if (Log.isLoggable("ViewTarget", Log.VERBOSE)) Log.v("ViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                ViewSizeDeterminer viewTarget = ((WeakReference<ViewSizeDeterminer>) target).get();
                if (viewTarget != null) {
                    ArrayList<SizeReadyCallback> cbs = viewTarget.callbacks;
                    if (!cbs.isEmpty()) {
                        View view = viewTarget.view;
                        int paddingHorizontal = view.getPaddingLeft() + view.getPaddingRight();
                        int paddingVertical = view.getPaddingTop() + view.getPaddingBottom();
                        int layoutParamSize;
                        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParamSize = layoutParams.width;
                        } else {
                            // Without layout params the requested size counts as 0.
                            layoutParamSize = 0;
                        }
                        int currentWidth = viewTarget.resolveDimension(view.getWidth(), layoutParamSize, paddingHorizontal);
                        final ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
                        if (layoutParams1 != null) {
                            layoutParamSize = layoutParams1.height;
                        } else {
                            layoutParamSize = 0;
                        }
                        int currentHeight = viewTarget.resolveDimension(view.getHeight(), layoutParamSize, paddingVertical);
                        // Fires only when both sizes are positive or Integer.MIN_VALUE; otherwise
                        // the callbacks stay queued for a later pass.
                        if (((currentWidth > 0) || currentWidth == Integer.MIN_VALUE) && ((currentHeight > 0) || currentHeight == Integer.MIN_VALUE)) {
                            // Iterates a copy, so a callback may change the list during dispatch.
                            // Each callback is a SizeReadyCallback, such as a SingleRequest.
                            for (SizeReadyCallback cb: new ArrayList<SizeReadyCallback>(cbs)) {
                                cb.onSizeReady(currentWidth, currentHeight);
                            }
                            final ViewTreeObserver obs = view.getViewTreeObserver();
                            // A dead observer throws on removal, hence the check.
                            if (obs.isAlive()) {
                                obs.removeOnPreDrawListener(viewTarget.preDrawListener);
                            }
                            // With both cleared, a later pass finds no callbacks and does no work.
                            viewTarget.preDrawListener = null;
                            cbs.clear();
                        }
                    }
                }
                return true;
        }
    }
}
