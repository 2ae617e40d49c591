package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for AMap's camera move (AMap is not served): the box to show and its padding. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
