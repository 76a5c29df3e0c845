/* Stand-in for the AMap SDK's AMapLocation, written for this project: a platform location fix
 * that also names its city, taken from the nearest place in the stand-in's places data, or a
 * failed fix (no coordinates) with a non-zero error code. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PlaceData;

public class AMapLocation extends Location {

    /** A failed fix's code: the GPS provider is off. */
    static final int ERROR_NO_PROVIDER = 12;

    int errorCode;

    /** Made by AMapLocationClient from each platform fix; copies it. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 for a fix, else why there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The city of the nearest known place, or "" when there is no places data. */
    public String getCity() {
        PlaceData.Place place = PlaceData.nearest(getLatitude(), getLongitude());
        return place != null ? place.city : "";
    }
}
