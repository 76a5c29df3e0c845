/* Stand-in for the AMap SDK's CameraPosition, written for this project: what the camera
 * listener is handed; the app reads only the target. */
package com.amap.api.maps.model;

public final class CameraPosition {

    /** The point at the centre of the map. */
    public final LatLng target;
    public final float zoom;

    /** Made by AMap when the camera moves. */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
