/* Stand-in for the AMap SDK's LocationSource, written for this project: what feeds location
 * fixes to the map's my-location layer. The map activates it when that layer is enabled and
 * hands it a listener to pass each fix to. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
