/* Stand-in for the AMap SDK's AMapLocation, written for this project: a platform location fix
 * that also names its city, taken from the nearest place in the stand-in's places data. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PlaceData;

public class AMapLocation extends Location {

    /** Made by AMapLocationClient from each platform fix; copies it. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** The city of the nearest known place, or "" when there is no places data. */
    public String getCity() {
        PlaceData.Place place = PlaceData.nearest(getLatitude(), getLongitude());
        return place != null ? place.city : "";
    }
}
