package android.support.v4.view;

/** Stand-in for the Android support library class SmartRefreshLayout (refresh-layout-kernel 2.1.0) is built against (served only from Google's repository): AndroidX's own. */
public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
