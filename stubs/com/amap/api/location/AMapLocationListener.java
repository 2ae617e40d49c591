package com.amap.api.location;

/** Stand-in for AMap's location callback (AMap is not served). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
