/* Stand-in for the AMap SDK's MyLocationStyle, written for this project: how the map draws the
 * last location fix, an icon over a circle as wide as the fix's accuracy. */
package com.amap.api.maps.model;

import android.graphics.Color;

public final class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int strokeColor = Color.argb(160, 0, 120, 255);
    private int radiusFillColor = Color.argb(40, 0, 120, 255);
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** Stand-in hooks for MapView, which draws with these. A null icon draws a blue dot. */
    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
