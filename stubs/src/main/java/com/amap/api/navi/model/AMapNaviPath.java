// Stand-in for the AMap SDK class com.amap.api.navi.model.AMapNaviPath, written for this project.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A calculated driving route: its points from start to end, length in metres and time in seconds.
 */
public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final int allLength;
    private final int allTime;

    /** Stand-in constructor, used by AMapNavi; coords runs from the start to the end. */
    public AMapNaviPath(List<NaviLatLng> coords, int allLength, int allTime) {
        if (coords == null || coords.size() < 2) {
            throw new IllegalArgumentException("a path needs at least a start and an end");
        }
        this.coords = Collections.unmodifiableList(new ArrayList<NaviLatLng>(coords));
        this.allLength = allLength;
        this.allTime = allTime;
    }

    /** Length in metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Driving time in seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** The points to draw, start first. */
    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }
}
