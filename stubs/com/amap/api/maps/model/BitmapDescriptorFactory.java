package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's marker picture factory (AMap is not served). */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
}
