package app.target;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.ArrayList;

/**
 * Stands in for Glide's ViewTarget.SizeDeterminer, which is not public: the callbacks waiting for
 * a view's size, and the pre-draw listener that reports it.
 */
public class ViewSizeDeterminer {
    public final View view;

    public final ArrayList<SizeReadyCallback> callbacks = new ArrayList<>();

    /**
     * The listener waiting for the next pre-draw pass; null when none is registered.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener;

    public ViewSizeDeterminer(View view) {
        this.view = view;
    }

    /**
     * The usable size along one axis: the requested size less padding if that is positive, else
     * the laid-out size less padding if that is positive, else 0 (not known yet).
     */
    public int resolveDimension(int viewSize, int paramSize, int paddingSize) {
        int fromParams = paramSize - paddingSize;
        if (fromParams > 0) {
            return fromParams;
        }
        int fromView = viewSize - paddingSize;
        if (fromView > 0) {
            return fromView;
        }
        return 0;
    }
}
