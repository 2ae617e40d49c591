package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's navigation engine (AMap is not served). Initialisation succeeds as soon as a
 * listener is added; a walk or ride route is the straight line between the two points cut into
 * STEPS steps; navigation reports a step a second (what is left of the step and of the route) and
 * then the arrival, on the main thread.
 */
public class AMapNavi {
    public static final int STEPS = 3;
    private static final double METERS_PER_DEGREE = 111_320.0;

    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeDistance;
    private int speed;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.stopNavi();
        instance = null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(listener::onInitNaviSuccess);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public void setUseInnerVoice(boolean inner, boolean broadcast) {}

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) { return calculate(from, to, 1); }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) { return calculate(from, to, 4); }

    private boolean calculate(NaviLatLng from, NaviLatLng to, int metersPerSecond) {
        double dLat = (to.getLatitude() - from.getLatitude()) * METERS_PER_DEGREE;
        double dLng = (to.getLongitude() - from.getLongitude()) * METERS_PER_DEGREE * Math.cos(Math.toRadians(from.getLatitude()));
        routeDistance = (int) Math.round(Math.hypot(dLat, dLng));
        speed = metersPerSecond;
        AMapCalcRouteResult result = new AMapCalcRouteResult(routeDistance, STEPS);
        for (AMapNaviListener l : new ArrayList<>(listeners)) handler.post(() -> l.onCalculateRouteSuccess(result));
        return true;
    }

    public boolean startNavi(int type) {
        navigating = true;
        for (AMapNaviListener l : new ArrayList<>(listeners)) handler.post(() -> l.onStartNavi(type));
        int step = routeDistance / STEPS;
        for (int i = 0; i < STEPS; i++) {
            int left = routeDistance - i * step;
            NaviInfo info = new NaviInfo(i == STEPS - 1 ? 15 : 2, step, step / speed, left, left / speed,
                    "Road " + (i + 1), i == STEPS - 1 ? "Destination" : "Road " + (i + 2));
            handler.postDelayed(() -> {
                if (!navigating) return;
                for (AMapNaviListener l : new ArrayList<>(listeners)) l.onNaviInfoUpdate(info);
            }, (i + 1) * 1000L);
        }
        handler.postDelayed(() -> {
            if (!navigating) return;
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onArriveDestination();
        }, (STEPS + 1) * 1000L);
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacksAndMessages(null);
    }
}
