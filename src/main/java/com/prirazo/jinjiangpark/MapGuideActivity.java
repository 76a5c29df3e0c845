/*
 * Guides along a route already calculated in the shared AMapNavi instance. GPS navigation starts
 * as soon as the screen is created and stops when it is destroyed, and the map view gets each
 * lifecycle call in between.
 */
package com.prirazo.jinjiangpark;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;

/**
 * Navigation along the route that RouteActivity had AMapNavi calculate.
 */
public class MapGuideActivity extends BaseActivity {

    private AMapNaviView naviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_guide);
        setFinishStyle(FinishStyle.FINISH_FADE);
        naviView = findViewById(R.id.navi_view);
        // The navi view is a map view and must see onCreate, onResume, onPause and onDestroy in
        // step with the screen.
        naviView.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNavi.stopNavi();
        naviView.onDestroy();
    }
}
