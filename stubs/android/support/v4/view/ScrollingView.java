package android.support.v4.view;

/**
 * Stands in for the support library's ScrollingView, which SmartRefreshLayout tests views
 * against; hands on to androidx's.
 */
public interface ScrollingView extends androidx.core.view.ScrollingView {
}
