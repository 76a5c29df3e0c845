/* Stand-in for the AMap SDK's UiSettings, written for this project: switches for the map's
 * controls and gestures. The stand-in draws no controls, so only the scroll switch changes what
 * the view does; the others are stored. */
package com.amap.api.maps;

public final class UiSettings {

    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;
    boolean compassEnabled;
    boolean scaleControlsEnabled;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    /** When false, a drag no longer pans the map. */
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /** Stored only: the stand-in view has no pinch or double-tap zoom to turn off. */
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
