package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for AMap's place search (AMap is not served): answers from a small list of places it
 * keeps, those whose name contains the keyword (case ignored).
 */
public final class PoiSearchV2 {
    private static final PoiItemV2[] PLACES = {
            new PoiItemV2("West Lake", new LatLonPoint(30.2431, 120.1488)),
            new PoiItemV2("West Railway Station", new LatLonPoint(30.2895, 120.0721)),
            new PoiItemV2("East Railway Station", new LatLonPoint(30.2905, 120.2128)),
            new PoiItemV2("City Library", new LatLonPoint(30.2704, 120.1598)),
            new PoiItemV2("Riverside Park", new LatLonPoint(30.2188, 120.2102)),
    };

    private PoiSearchV2() {}

    public static ArrayList<PoiItemV2> searchPOI(String keyword) {
        ArrayList<PoiItemV2> found = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT).trim();
        if (key.isEmpty()) return found;
        for (PoiItemV2 place : PLACES) {
            if (place.getTitle().toLowerCase(Locale.ROOT).contains(key)) found.add(place);
        }
        return found;
    }
}
