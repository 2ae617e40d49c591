package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for AMap's navigation view (AMap is not served): an empty view; its cancel reaches the listener. */
public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) { super(context); }
    public AMapNaviView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }

    /** The view's end-navigation button. */
    public void cancelNavi() {
        if (listener != null) listener.onNaviCancel();
    }
}
