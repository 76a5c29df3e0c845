/*
 * Shows a driving route from the shared current point to the destination passed in the launching
 * Intent, with its length, time and roads. onCreate reads the destination, sets up the map and
 * overlay, then asks the AMapNavi singleton to plan the route. The answer comes back through the
 * navigation listener methods: failure shows a toast, success draws the route and fills the text
 * views. The activity also serves as the map's location source, so each good fix moves the blue
 * dot and updates ParkLatLng. The location client is started and stopped with the map's location
 * layer.
 */
package com.prirazo.jinjiangpark;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.prirazo.jinjiangpark.nav.ParkLatLng;
import com.prirazo.jinjiangpark.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onCalculateRouteSuccess, onCalculateRouteFailure and the location callbacks do any work;
 * the other navigation callbacks are empty.
 */
public class RouteActivity extends BaseActivity implements
        AMapNaviListener,LocationSource,AMapLocationListener {

    private TextView nav,time,road,distance;
    private ImageView back;
    private MapView route_map;

    private ProgressDialog progDialog = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    private RouteOverLay mRouteOverLay;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private AMapNavi mAMapNavi;
    private View view_nav;

    /**
     * Start and end are wrapped in one-element lists because calculateDriveRoute takes lists of
     * points.
     */
    private NaviLatLng mNaviStart;
    private NaviLatLng mNaviEnd;
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private int DriveState;

    private Context  context;
    private double endlatitude,endlongitude;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        context = this;
        Intent i = getIntent();
        // A missing extra gives 0, which becomes the route end as it stands.
        endlatitude = i.getDoubleExtra("endlatitude",0f);
        endlongitude = i.getDoubleExtra("endlongitude",0f);

        setFinishStyle(FinishStyle.FINISH_FADE);

        route_map = findViewById(R.id.route_map);
        // The MapView needs the saved state here, and its onResume, onPause and onDestroy calls
        // below, to run its own lifecycle.
        route_map.onCreate(savedInstanceState);

        // The order matters: initViews sets mAMapNavi and initMap fills the start and end lists,
        // and calculateDriveRoute needs both.
        initViews();
        initMap();
        showProgressDialog();
        calculateDriveRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        route_map.onSaveInstanceState(outState);
    }

    protected void onResume() {
        super.onResume();
        route_map.onResume();
        // Turning the layer on makes the map call activate, which creates a new location client
        // each time after onPause has removed the old one.
        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
        DriveState = AMapNavi.DrivingDefault;//默认状态为综合性能最优
    }


    protected void onPause() {
        super.onPause();
        route_map.onPause();
        // Stops and destroys the location client while the activity is hidden; onResume builds a
        // new one through activate.
        deactivate();
    }

    protected void onDestroy() {
        super.onDestroy();
        route_map.onDestroy();
        // AMapNavi is a shared instance, so this activity must remove itself as listener or it
        // would keep getting route callbacks after it is gone.
        AMapNavi.getInstance(this).removeAMapNaviListener(this);
        dissmissProgressDialog();
        // After onPause the client is usually already null, so this only matters if destroy comes
        // without a prior deactivate.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    private void initViews() {
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.setAMapNaviListener(this);
        back = findViewById(R.id.ic_route_back);
        nav = findViewById(R.id.route_tx_nav);
        time = findViewById(R.id.route_time);
        road = findViewById(R.id.route_road_line);
        distance = findViewById(R.id.route_distance);
        view_nav = findViewById(R.id.route_view_nav);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fadeoutActivity();
            }
        });
        back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back,event.getAction());
                // Returning false lets the click listener still get the tap after the alpha
                // change.
                return false;
            }
        });

        view_nav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MapGuideActivity.class);
                // REORDER_TO_FRONT brings an existing MapGuideActivity forward instead of stacking
                // a new one; this screen then finishes itself.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                fadeinActivity(i);
                RouteActivity.this.finish();
            }
        });
        view_nav.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setTextAlpha(nav, event.getAction(), context);
                return false;
            }
        });
    }

    private void initMap(){
        // The null check keeps the map from being set up twice.
        if (aMap == null) {
            aMap = route_map.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    private void setUpMap() {
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        // Zero stroke width and colour hide the accuracy circle's outline, and the fill's alpha is
        // 0, so only the custom icon shows.
        myLocationStyle.strokeColor(0);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 10));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        mRouteOverLay = new RouteOverLay(aMap, null);
        // The start is whatever point ParkLatLng held at creation time, not a fresh fix.
        mNaviStart = new NaviLatLng(ParkLatLng.gpsPoint().latitude, ParkLatLng.gpsPoint().longitude);
        mNaviEnd = new NaviLatLng(endlatitude, endlongitude);
        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);
        // The camera is moved only once the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(ParkLatLng.gpsPoint().latLng()));
            }
        });
    }


    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // setCancelable(false) keeps the dialog up until a route callback or a failed request
        // dismisses it.
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在计算路径...");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 驾车路径规划计算
     */
    private void calculateDriveRoute() {
        // A true result means only that the request was accepted; the route itself arrives later
        // in onCalculateRouteSuccess or onCalculateRouteFailure.
        boolean isSuccess = mAMapNavi
                .calculateDriveRoute(mStartPoints, mEndPoints, null, DriveState);
        if (!isSuccess) {
            // 路线计算失败
            toast("路线计算失败,检查参数情况");
            dissmissProgressDialog();
        }
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        toast("路径规划出错" + errorInfo);
        dissmissProgressDialog();
    }

    /**
     * 路径规划成功后，绘制路线
     */
    @Override
    public void onCalculateRouteSuccess() {
        // The camera change and dialog dismissal happen before the null check, so they run even
        // when no path is available.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        dissmissProgressDialog();
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        List<AMapNaviGuide> guide = mAMapNavi.getNaviGuideList();
        String roads = "";
        if (naviPath == null) {
            return;
        }

        long mdistance = naviPath.getAllLength();
        long second = naviPath.getAllTime();
        mRouteOverLay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_red_position));
        mRouteOverLay.setTrafficLine(true);
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
        // Starts empty so that a leading blank name is treated as a repeat and skipped. Example:
        // names A, A, "", B give "A→B→", and the trailing arrow is cut to "A→B".
        String feild_road = "";
        // 拼接途经道路名称，跳过连续重复和空名称
        for (int i=0;i<guide.size();i++){
            if (!feild_road.equals(guide.get(i).getName())){
                feild_road = guide.get(i).getName();
                if (!feild_road.isEmpty()){
                    roads += feild_road + "→";
                }
            }
        }
        if (roads.endsWith("→")){
            roads = roads.substring(0,roads.length()-1);
        }

        if (mdistance > 1000){
            // Kilometres are rounded to one decimal: 2345 m gives 2.345 × 10 = 23.45, rounded to
            // 23, then 2.3公里. Exactly 1000 m falls to the metre branch.
            distance.setText((float)(Math.round((mdistance/1000f)*10))/10 + "公里");
        }else {
            distance.setText((int)mdistance + "米");
        }

        // Example: 5400 s gives hour 1 and minute 1800 / 60 = 30, so "1小时30分钟"; 1800 s gives
        // "30分钟". Leftover seconds are dropped.
        if ((second/3600)>=1){

            int hour = (int)(second/3600);
            int minute = (int)(second%3600/60);
            time.setText(hour + "" + "小时" + minute + "" + "分钟");
        }else {
            time.setText((second/60) + "分钟");
        }
        road.setText(roads);

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is the success case; failed fixes are ignored and do not touch
        // ParkLatLng.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            // Each good fix updates the shared point used for later route starts and search
            // distances.
            ParkLatLng.build(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is the map's callback for drawing the blue dot; it is cleared in deactivate
        // so late fixes are dropped.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is in milliseconds, so a fix is requested twice a second while the
            // client runs.
            mLocationOption.setInterval(500);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Set to null so the next activate makes a new client instead of reusing the destroyed
        // one.
        mlocationClient = null;
    }
}
