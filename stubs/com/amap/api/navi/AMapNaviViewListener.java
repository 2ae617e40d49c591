package com.amap.api.navi;

/** Stand-in for AMap navigation view's callbacks (AMap is not served). */
public interface AMapNaviViewListener {
    void onNaviCancel();
}
