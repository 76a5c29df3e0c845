/* Stand-in for the AMap SDK's Marker, written for this project: an icon at a point on the map.
 * Any change asks the map to redraw; remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> layer;
    private final Runnable redraw;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private Object object;
    private boolean perspective;
    private float rotateAngle;

    /**
     * Made by AMap.addMarker, which passes the list of markers it draws and how to redraw.
     * The app never calls it.
     */
    public Marker(MarkerOptions options, List<Marker> layer, Runnable redraw) {
        this.layer = layer;
        this.redraw = redraw;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Stored only: the stand-in map is always seen from straight above. */
    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    /** Stored only; the icon is drawn upright whatever the angle. */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public void remove() {
        if (layer.remove(this)) {
            redraw.run();
        }
    }

    /** Null until a position is given, through the options or setPosition. */
    public LatLng getPosition() {
        return position;
    }

    /** Stand-in hook for MapView; null draws a plain dot. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in hook for MapView: the anchor's fraction of the icon's width. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in hook for MapView: the anchor's fraction of the icon's height. */
    public float getAnchorV() {
        return anchorV;
    }
}
