package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviInfo;

/** Stand-in for AMap navigation's callbacks (AMap is not served): the ones the app listens to. */
public interface AMapNaviListener {
    void onInitNaviFailure();
    void onInitNaviSuccess();
    void onStartNavi(int type);
    void onCalculateRouteSuccess(AMapCalcRouteResult result);
    void onNaviInfoUpdate(NaviInfo info);
    void onArriveDestination();
    void onEndEmulatorNavi();
}
