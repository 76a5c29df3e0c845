// Stand-in for the AMap SDK class com.amap.api.services.geocoder.GeocodeSearch, written for this project.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocoding against the stand-in's places data (PlaceData). The answer reaches the
 * listener on the main thread with code 1000.
 */
public class GeocodeSearch {
    /** The map's own coordinate system. */
    public static final String AMAP = "autonavi";

    private static final int CODE_OK = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * City, city code and address come from the place nearest the point (all "" without data);
     * the POIs are the places within the query's radius, nearest first.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.point;
        PlaceData.Place nearest = PlaceData.nearest(point.getLatitude(), point.getLongitude());
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (PlaceData.Place p : PlaceData.within(point.getLatitude(), point.getLongitude(), query.radius)) {
            pois.add(PlaceData.toPoiItem(p));
        }
        RegeocodeAddress address = new RegeocodeAddress(
                nearest == null ? "" : nearest.city,
                nearest == null ? "" : nearest.cityCode,
                nearest == null ? "" : nearest.address,
                pois);
        final RegeocodeResult result = new RegeocodeResult(address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, CODE_OK);
                }
            }
        });
    }
}
