// Stand-in for the AMap SDK class com.amap.api.services.help.Tip, written for this project.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * One input tip: a place's name, its district and its position.
 */
public class Tip {
    private final String name;
    private final String district;
    private final LatLonPoint point;

    Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
