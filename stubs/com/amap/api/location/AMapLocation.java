package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's location fix (AMap is not served): a Location with an error code (0 = a fix). */
public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
