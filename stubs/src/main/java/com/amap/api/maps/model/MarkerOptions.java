/* Stand-in for the AMap SDK's MarkerOptions, written for this project: what AMap.addMarker
 * builds a Marker from. */
package com.amap.api.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    // The point of the icon that sits on the position, as fractions of its width and height;
    // by default the middle of its bottom edge.
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
