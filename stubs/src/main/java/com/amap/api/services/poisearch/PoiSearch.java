// Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiSearch, written for this project.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * POI search in the stand-in's places data: the places whose name contains the query text, in the
 * query's city, at most a page of them. The result reaches the listener on the main thread with
 * code 1000.
 */
public class PoiSearch {
    private static final int CODE_OK = 1000;

    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /**
     * Search text, category and city (null or "" for any). The data has no categories, so the
     * category is kept but does not filter.
     */
    public static class Query {
        final String query;
        final String ctgr;
        final String city;
        int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        if (query != null) {
            for (PlaceData.Place p : PlaceData.search(query.query, query.city)) {
                if (items.size() >= query.pageSize) {
                    break;
                }
                items.add(PlaceData.toPoiItem(p));
            }
        }
        final PoiResult result = new PoiResult(query, items);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_OK);
                }
            }
        });
    }
}
