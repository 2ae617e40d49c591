package com.amap.api.services.core;

/** Stand-in for AMap search's place (AMap is not served): its name and coordinate. */
public class PoiItemV2 {
    private final String title;
    private final LatLonPoint latLonPoint;

    public PoiItemV2(String title, LatLonPoint latLonPoint) {
        this.title = title;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() { return title; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    @Override
    public String toString() { return title; }
}
