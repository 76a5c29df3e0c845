// Stand-in for the AMap SDK class com.amap.api.services.help.Inputtips, written for this project.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Input tips from the stand-in's places data: the places whose name contains the keyword, in the
 * query's city. The tips reach the listener on the main thread with code 1000.
 */
public class Inputtips {
    private static final int CODE_OK = 1000;

    private final InputtipsQuery query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        if (query != null) {
            for (PlaceData.Place p : PlaceData.search(query.keyword, query.city)) {
                tips.add(new Tip(p.name, p.district, new LatLonPoint(p.latitude, p.longitude)));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, CODE_OK);
                }
            }
        });
    }
}
