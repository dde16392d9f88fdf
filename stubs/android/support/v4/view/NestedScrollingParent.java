package android.support.v4.view;

/**
 * Stands in for the support library's NestedScrollingParent, which SmartRefreshLayout (built
 * against the support library) implements; hands on to androidx's.
 */
public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
