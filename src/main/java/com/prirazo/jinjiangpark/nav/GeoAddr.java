/*
 * Reverse-geocodes a ParkLatLng into a city name and code with AMap's GeocodeSearch. A single
 * instance is created by buildGeo and fetched by sharedGeo, which returns null until buildGeo has
 * run. search stores the caller's listener and starts an asynchronous query. onRegeocodeSearched
 * later caches the city name and code, strips a trailing 市, and passes the name to that listener.
 * Only the most recent listener is kept, so overlapping searches all report to whoever called
 * last.
 */
package com.prirazo.jinjiangpark.nav;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeoAddr implements GeocodeSearch.OnGeocodeSearchListener {
    GeoSearchListener listener;

    public interface GeoSearchListener {
        public void onGeoSearchResult(String city);
    }

    static GeoAddr gGeoAddr;

    /**
     * Later calls do nothing, even if they pass a different Context.
     */
    public static void buildGeo(Context context) {
        if (gGeoAddr == null)
            gGeoAddr = new GeoAddr(context);
    }

    public static GeoAddr sharedGeo() {
            return gGeoAddr;
    }

    final static String TAG = GeoAddr.class.getSimpleName();
    /**
     * The radius is read each time search builds a query, so changing it affects only later
     * searches.
     */
    public static int radius = 30;
    GeocodeSearch _geocoderSearch;
    private String mCityName;
    private String mCityCode;

    /**
     * The trailing 市 is stripped when the name is read, because setCityName stores the name as
     * given. A name like "X市" is returned as "X" and cached that way.
     */
    public String cityName() {
        if (mCityName != null && mCityName.endsWith("市"))
            mCityName = mCityName.substring(0,mCityName.length() - 1);
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String cityCode() {
        return mCityCode;
    }

    public GeoAddr(Context context) {
        _geocoderSearch = new GeocodeSearch(context);
        _geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * This replaces any earlier listener before the query starts. The result arrives later through
     * onRegeocodeSearched.
     */
    public void search(ParkLatLng location, GeoSearchListener listener) {
        this.listener = listener;
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(location.latitude, location.longitude),
                radius,
                GeocodeSearch.AMAP);
        _geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only code 1000 with a non-null result is used. Any other outcome is just logged, and the
        // listener is not called.
        if (rCode == 1000 && regeocodeResult != null) {
            final RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                mCityName = regeocodeAddress.getCity();
                mCityCode = regeocodeAddress.getCityCode();
                // The 市 is trimmed here as well, so the listener and cityName() see the same form.
                mCityName = mCityName.endsWith("市") ? mCityName.substring(0,mCityName.length() - 1) : mCityName;
                listener.onGeoSearchResult(mCityName);
            }
        }
        else
            Log.e(TAG,"onRegeocodeSearched failed");
    }

    /**
     * This is left empty because search issues only reverse queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
