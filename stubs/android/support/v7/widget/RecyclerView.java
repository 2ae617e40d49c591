package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the Android support library class SmartRefreshLayout (refresh-layout-kernel 2.1.0) is built against (served only from Google's repository): AndroidX's own. */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
