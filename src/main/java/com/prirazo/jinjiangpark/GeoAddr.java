/*
 * Turns a map coordinate into a city name and city code through the AMap reverse geocoding
 * service, using one shared instance. search sends an asynchronous query. The service then calls
 * onRegeocodeSearched, which stores the name and code and passes the name to the caller's
 * listener. cityName and cityCode stay null until a search succeeds.
 */
package com.prirazo.jinjiangpark;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prirazo.jinjiangpark.nav.ParkLatLng;

/**
 * Reverse geocoding of a location to its city name and city code.
 */

public class GeoAddr implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Null until buildGeo runs, so sharedGeo returns null before that.
     */
    static GeoAddr gGeoAddr;
    static final String TAG = GeoAddr.class.getSimpleName();

    public interface GeoSearchListener {
        public void onGeoSearchResult(String cityName);
    }

    /**
     * Creates the shared instance only on the first call; later calls ignore their context
     * argument.
     */
    public static void buildGeo(Context context) {
        if (gGeoAddr == null) {
            gGeoAddr = new GeoAddr(context);
        }
    }
    public static GeoAddr sharedGeo() {
        return gGeoAddr;
    }

    private String mCityName;
    private String mCityCode;
    /**
     * Returns null when no name is stored. Otherwise it strips a trailing 市 and saves the shorter
     * form. This matters for names set through setCityName, since search results are already
     * stripped.
     */
    public String cityName() {
        if (mCityName == null)
            return mCityName;

        // strip the trailing "市" (city) suffix
        if (mCityName.endsWith("市")) {
            mCityName = mCityName.substring(0, mCityName.length() - 1);
        }

        return mCityName;
    }

    public void setCityName(String name) {
        mCityName = name;
    }

    public String cityCode() {
        return mCityCode;
    }

    GeocodeSearch _geocoderSearch ;
    public GeoAddr(Context context) {
        _geocoderSearch = new GeocodeSearch(context);
        _geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Shared by every query, so changing it affects only searches started afterwards.
     */
    public static int radius = 30;
    GeoSearchListener listener;
    /**
     * Only the last listener passed is kept. If two searches overlap, both results reach the newer
     * listener.
     */
    public void search(ParkLatLng coord, GeoSearchListener listener) {
        this.listener = listener;
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(coord.latitude, coord.longitude), radius,
                GeocodeSearch.AMAP);
        _geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // 1000 is the success code of the AMap search service
        if (code == 1000 && regeocodeResult != null)
        {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            if (address != null) {
                mCityName = address.getCity();
                mCityCode = address.getCityCode();
                if (mCityName.endsWith("市")) {
                    mCityName = mCityName.substring(0, mCityName.length() - 1);
                }

                listener.onGeoSearchResult(mCityName);
            }
        }
        else
            Log.e(TAG, "onRegeocodeSearched failed");
    }

    /**
     * Forward geocoding is never requested here, so this callback does nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
