// Stand-in for the AMap SDK class com.amap.api.services.core.LatLonPoint, written for this project.
package com.amap.api.services.core;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees, as the search services take and return it.
 */
public class LatLonPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
