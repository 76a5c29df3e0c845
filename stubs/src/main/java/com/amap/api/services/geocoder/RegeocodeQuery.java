// Stand-in for the AMap SDK class com.amap.api.services.geocoder.RegeocodeQuery, written for this project.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A reverse geocode request: a point, a radius in metres for the POIs around it, and the point's
 * coordinate system (GeocodeSearch.AMAP). The places data is in the same coordinates as the map,
 * so the stand-in keeps the type without converting.
 */
public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
