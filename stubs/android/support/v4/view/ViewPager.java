package android.support.v4.view;

import android.content.Context;

/** Stand-in for the Android support library class SmartRefreshLayout (refresh-layout-kernel 2.1.0) is built against (served only from Google's repository): AndroidX's own. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
