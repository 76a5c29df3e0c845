/* Stand-in for the AMap SDK's AMapLocationListener, written for this project: receives the fixes
 * of an AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
