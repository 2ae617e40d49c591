package com.amap.api.navi.model;

/** Stand-in for AMap navigation's route result (AMap is not served): the route's length and step count. */
public class AMapCalcRouteResult {
    private final int distance;
    private final int steps;

    public AMapCalcRouteResult(int distance, int steps) {
        this.distance = distance;
        this.steps = steps;
    }

    public int getDistance() { return distance; }
    public int getSteps() { return steps; }
}
