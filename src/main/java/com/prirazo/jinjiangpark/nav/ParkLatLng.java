/*
 * An immutable latitude/longitude pair that wraps AMap's LatLng and creates that object lazily. It
 * also keeps a static "gps point" that the two-double build overload updates.
 */
package com.prirazo.jinjiangpark.nav;

import com.amap.api.maps.model.LatLng;

/**
 * 再封装高德Latlng
 */
public class ParkLatLng {
    public final double latitude;
    public final double longitude;

    LatLng _latLng;

    /**
     * Unlike the other overloads, this one also replaces the shared point returned by gpsPoint().
     */
    public static ParkLatLng build(double latitude, double longitude) {
        _gpsPoint = new ParkLatLng(latitude, longitude);
        return _gpsPoint;
    }

    public static ParkLatLng build(ParkLatLng latLng) {
        return new ParkLatLng(latLng.latitude, latLng.longitude);
    }

    public static ParkLatLng build(LatLng latLng) {
        return new ParkLatLng(latLng.latitude, latLng.longitude);
    }

    protected ParkLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The static initializer calls build(0, 0), which assigns _gpsPoint itself, so gpsPoint()
     * starts at (0, 0).
     */
    private static ParkLatLng _gpsPoint = build(0, 0);
    public static ParkLatLng gpsPoint() {
        return _gpsPoint;
    }

    /**
     * The LatLng is created on first use and then reused, which is safe because both coordinates
     * are final.
     */
    public LatLng latLng() {
        if (_latLng == null)
            _latLng = new LatLng(latitude, longitude);
        return _latLng;
    }

}
