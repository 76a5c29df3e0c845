// Stand-in for the AMap SDK class com.amap.api.navi.view.RouteOverLay, written for this project.
package com.amap.api.navi.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a calculated route on a map: the path as a line (through the map stand-in's
 * addRouteLine hook) and, when a bitmap was given, a marker at the end.
 */
public class RouteOverLay {
    /** Line colour with the traffic line on; there is no traffic data, so all of it is "clear". */
    private static final int TRAFFIC_CLEAR_COLOR = Color.rgb(0x2e, 0xb8, 0x4b);
    /** Line colour with the traffic line off. */
    private static final int ROUTE_COLOR = Color.rgb(0x15, 0x9d, 0xeb);

    private final AMap aMap;
    private AMapNaviPath path;
    private Bitmap endBitmap;
    private boolean trafficLine;
    private Marker endMarker;

    public RouteOverLay(AMap aMap, AMapNaviPath path) {
        this.aMap = aMap;
        this.path = path;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    /** Draws the route; nothing without a map or a path. A second call moves the end marker. */
    public void addToMap() {
        if (aMap == null || path == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng p : path.getCoordList()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        aMap.addRouteLine(points, trafficLine ? TRAFFIC_CLEAR_COLOR : ROUTE_COLOR);
        if (endBitmap != null) {
            if (endMarker != null) {
                endMarker.remove();
            }
            NaviLatLng end = path.getEndPoint();
            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(end.getLatitude(), end.getLongitude()))
                    .anchor(0.5f, 1f)
                    .icon(BitmapDescriptorFactory.fromBitmap(endBitmap)));
        }
    }
}
