/* Stand-in for the AMap SDK's AMapLocationClient, written for this project: takes fixes from the
 * platform LocationManager's GPS provider on the main thread and hands each one to its listener
 * as an AMapLocation, and a failed one when the provider is turned off. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                AMapLocation failed = new AMapLocation(new Location(provider));
                failed.errorCode = AMapLocation.ERROR_NO_PROVIDER;
                listener.onLocationChanged(failed);
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next startLocation. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Asks for GPS fixes at the option's interval; calling it again renews the request. */
    public void startLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f,
                platformListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    /** Stops the fixes and drops the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
