package android.support.design.widget;

import android.content.Context;

/** Stand-in for the Android support library class SmartRefreshLayout (refresh-layout-kernel 2.1.0) is built against (served only from Google's repository): AndroidX's own. */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public interface OnOffsetChangedListener extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }
}
