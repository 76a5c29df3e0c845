/* Stand-in for the AMap SDK's CameraUpdate, written for this project: a camera move made by
 * CameraUpdateFactory and applied by AMap.moveCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;  // null keeps the camera's target
    final float zoom;     // NaN keeps the camera's zoom and adds zoomBy to it
    final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
