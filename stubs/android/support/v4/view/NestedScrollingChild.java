package android.support.v4.view;

/**
 * Stands in for the support library's NestedScrollingChild, which SmartRefreshLayout tests views
 * against; hands on to androidx's.
 */
public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
