package android.support.design.widget;

import android.content.Context;

/** Stand-in for the Android support library class SmartRefreshLayout (refresh-layout-kernel 2.1.0) is built against (served only from Google's repository): AndroidX's own. */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
