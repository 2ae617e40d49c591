package com.amap.api.maps;

import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's map (AMap is not served; no map is drawn): keeps the lines, markers and camera it is given. */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;

    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) { camera = update; }
    public PolylineOptions addPolyline(PolylineOptions options) { polylines.add(options); return options; }
    public MarkerOptions addMarker(MarkerOptions options) { markers.add(options); return options; }
    public void setMapType(int type) { mapType = type; }

    public List<PolylineOptions> getPolylines() { return new ArrayList<>(polylines); }
    public List<MarkerOptions> getMarkers() { return new ArrayList<>(markers); }
    public CameraUpdate getCamera() { return camera; }
    public int getMapType() { return mapType; }
}
