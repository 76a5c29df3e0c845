// Stand-in for the AMap SDK class com.amap.api.navi.AMapNavi, written for this project.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Driving routes and navigation, shared by the whole app. A route is worked out from its two end
 * points and the stand-in's places data; there is no road network.
 */
public class AMapNavi {
    /** The only route strategy the stand-in knows. */
    public static final int DrivingDefault = 0;
    /** Navigation following the device's position. */
    public static final int GPSNaviMode = 1;

    /** Roads are longer than the straight line: route length = great-circle distance x 1.3. */
    private static final double ROAD_FACTOR = 1.3;
    /** Assumed city driving speed, 30 km/h, in metres a second. */
    private static final double CITY_SPEED = 30000.0 / 3600.0;
    /** Start and end closer than this (metres) count as the same point. */
    private static final double SAME_POINT = 1.0;
    /** The stand-in's failure code when start and end are the same point. */
    private static final int ERROR_SAME_POINT = 2;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private final List<AMapNaviView> views = new CopyOnWriteArrayList<AMapNaviView>();
    private AMapNaviPath path;
    private List<AMapNaviGuide> guides = Collections.emptyList();
    private boolean naviStarted;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Accepts the request when both the start and the end lists hold a point, and returns true;
     * the route from the first start to the first end is then made on the main thread and
     * announced to the listeners. Way points and strategy do not change the route.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || from.get(0) == null
                || to == null || to.isEmpty() || to.get(0) == null) {
            return false;
        }
        final NaviLatLng start = from.get(0);
        final NaviLatLng end = to.get(0);
        // A fresh Handler each time: the instance lives for the whole process.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                makeRoute(start, end);
            }
        });
        return true;
    }

    private void makeRoute(NaviLatLng start, NaviLatLng end) {
        double straight = PlaceData.distance(start.getLatitude(), start.getLongitude(),
                end.getLatitude(), end.getLongitude());
        if (straight < SAME_POINT) {
            path = null;
            guides = Collections.emptyList();
            refreshViews();
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteFailure(ERROR_SAME_POINT);
            }
            return;
        }
        int length = (int) Math.round(straight * ROAD_FACTOR);
        int time = (int) Math.round(length / CITY_SPEED);
        // Two straight legs meeting at a bend, like a drive along two streets.
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        coords.add(start);
        coords.add(new NaviLatLng(start.getLatitude(), end.getLongitude()));
        coords.add(end);
        // The first leg is named by the road of the place nearest the start, the second by the
        // road of the place nearest the end.
        List<AMapNaviGuide> list = new ArrayList<AMapNaviGuide>();
        list.add(new AMapNaviGuide(roadNear(start)));
        list.add(new AMapNaviGuide(roadNear(end)));
        path = new AMapNaviPath(coords, length, time);
        guides = Collections.unmodifiableList(list);
        refreshViews();
        for (AMapNaviListener l : listeners) {
            l.onCalculateRouteSuccess();
        }
    }

    private static String roadNear(NaviLatLng point) {
        PlaceData.Place p = PlaceData.nearest(point.getLatitude(), point.getLongitude());
        return p == null ? "" : p.road;
    }

    /** The last calculated route, or null before one (or after a failed one). */
    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** The legs of the last calculated route; empty before one. */
    public List<AMapNaviGuide> getNaviGuideList() {
        return guides;
    }

    /** Starts navigation along the calculated route; false when there is none. */
    public boolean startNavi(int mode) {
        if (path == null) {
            return false;
        }
        naviStarted = true;
        refreshViews();
        for (AMapNaviListener l : listeners) {
            l.onStartNavi(mode);
        }
        return true;
    }

    public void stopNavi() {
        naviStarted = false;
        refreshViews();
    }

    /** Stand-in hook for the navigation view: whether navigation is running. */
    public boolean isNaviStarted() {
        return naviStarted;
    }

    void addView(AMapNaviView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    void removeView(AMapNaviView view) {
        views.remove(view);
    }

    private void refreshViews() {
        for (AMapNaviView v : views) {
            v.postInvalidate();
        }
    }
}
