// Stand-in for the AMap SDK interface com.amap.api.navi.AMapNaviListener, written for this project.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * Callbacks of AMapNavi. The stand-in sends onCalculateRouteSuccess, onCalculateRouteFailure and
 * onStartNavi; the others exist because the app implements them.
 */
public interface AMapNaviListener {
    void onArriveDestination();

    void onArrivedWayPoint(int wayPointIndex);

    void onCalculateRouteFailure(int errorInfo);

    void onCalculateRouteSuccess();

    void onEndEmulatorNavi();

    void onGetNavigationText(int type, String text);

    void onGpsOpenStatus(boolean enabled);

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onLocationChange(AMapNaviLocation location);

    void onReCalculateRouteForTrafficJam();

    void onReCalculateRouteForYaw();

    void onStartNavi(int mode);

    void onTrafficStatusUpdate();

    void onNaviInfoUpdate(NaviInfo info);

    void onNaviInfoUpdated(AMapNaviInfo info);
}
