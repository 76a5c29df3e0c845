/*
 * Runs a map screen for finding parking: an AMap map shows the user's position, park markers
 * fetched for the visible area, and a bottom panel describing either a tapped park or a
 * long-pressed spot. Location fixes flow from the AMapLocationClient through onLocationChanged
 * into the map and into the shared ParkLatLng and GeoAddr holders. Each time the camera stops,
 * requestparklist reloads parks for the visible radius and reconciles the markers list. Tapping a
 * park marker fills bottom_park and swaps selected and unselected icons through tmp_mark and
 * tmpimageId, while a long press drops geo_mark and reverse-geocodes it into bottom_nav. The
 * navigation view then sends the coordinates of whichever panel is showing to RouteActivity.
 */
package com.prirazo.jinjiangpark;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prirazo.jinjiangpark.data.Image;
import com.prirazo.jinjiangpark.data.ParkInfo;
import com.prirazo.jinjiangpark.nav.ParkLatLng;
import com.prirazo.jinjiangpark.util.ButtonUtility;
import com.prirazo.jinjiangpark.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,GeocodeSearch.OnGeocodeSearchListener{

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Milliseconds within which a second back press closes the screen.
     */
    private static final int INTERVAL = 1500;
    private Context context;
    Intent intent = null;

    private ImageView back, func, star, park_state,arrow,iphone;

    private TextView seach,tx_nav,nav_word,nav_address,support,park_space,park_word,tx_distance,text_space;

    private View bottom_nav,bottom_park,bottom_view,nav,collection;

    private String word;
    private String address;

    private Button location, add, dec;

    /**
     * Chooses where onMapLoaded centres the camera: target_LatLng when true, the last GPS point
     * otherwise.
     */
    private Boolean state = false;



    //地图控件
    private AMap aMap;
    private MapView mapView;

    //定位
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;

    //用于maker
    private Marker marker, tmp_mark,geo_mark;

    private GeocodeSearch geocoderSearch;

    /**
     * tmpLatLng is the position of the selected park, target_LatLng the last long-pressed point,
     * used by the navigation view.
     */
    private LatLng tmpLatLng,target_LatLng,usrlatlng;

    /**
     * Half the screen height in metres, recomputed after every camera move and sent as the search
     * radius.
     */
    private int radius;//传入接口的半径

    /**
     * Park markers now on the map; requestparklist keeps it matched to the latest park list by
     * ParkId.
     */
    private List<Marker> markers = new ArrayList<>();

    private UiSettings mUiSettings;

    /**
     * Unselected icon of the currently selected park, used to restore tmp_mark when another park
     * is tapped.
     */
    private int tmpimageId;

    private LatLonPoint geo_point;

    /**
     * Park of the last tapped marker; onClick reads its coordinates when the park panel is
     * showing.
     */
    private ParkInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // The shared geo holder is built here, before onLocationChanged can call
        // GeoAddr.sharedGeo().
        GeoAddr.buildGeo(context);

        mapView = findViewById(R.id.mapview);
        // mapView must receive onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initViews();
        initMap();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Turning on my-location makes the map call activate again, which builds a new location
        // client after onPause destroyed the old one.
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client so no fixes arrive while the screen is paused.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initViews(){

        back = findViewById(R.id.ic_seach_map_back);
        func = findViewById(R.id.ic_seach_map_function);
        star = findViewById(R.id.icon_seach_star);
        park_state = findViewById(R.id.bottom_seach_park_state);
        iphone = findViewById(R.id.ic_iphone);
        arrow = findViewById(R.id.ic_park_right_arrow);

        park_word = findViewById(R.id.bottom_seach_park_word);
        tx_distance = findViewById(R.id.park_distance);
        park_space = findViewById(R.id.bottom_seach_park_space);
        nav_word = findViewById(R.id.bottom_seach_nav_word);
        nav_address = findViewById(R.id.bottom_seach_nav_address);
        support = findViewById(R.id.tx_pay_support);
        tx_nav = findViewById(R.id.tx_nav);
        text_space = findViewById(R.id.bottom_seach_text_space);


        bottom_park = findViewById(R.id.bottom_top_park);
        bottom_nav = findViewById(R.id.bottom_top_nav);
        nav = findViewById(R.id.view_nav);
        collection = findViewById(R.id.view_collection);

        seach = findViewById(R.id.map_tx_seach);

        location = findViewById(R.id.ic_seachmap_location);
        add = findViewById(R.id.ic_seachmap_zoomadd);
        dec = findViewById(R.id.ic_seachmap_zoomdec);

        bottom_view = findViewById(R.id.park_bottom_seach);

        ButtonUtility.setButtonFocusChanged(location);
        ButtonUtility.setButtonFocusChanged(add);
        ButtonUtility.setButtonFocusChanged(dec);


        back.setOnClickListener(this);
        func.setOnClickListener(this);
        seach.setOnClickListener(this);
        location.setOnClickListener(this);
        add.setOnClickListener(this);
        dec.setOnClickListener(this);
        arrow.setOnClickListener(this);
        nav.setOnClickListener(this);
        collection.setOnClickListener(this);

        bottom_view.setOnClickListener(this);
        bottom_park.setOnClickListener(this);


        // Each touch listener only changes alpha and returns false, so the click listener
        // registered above still fires.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });

        func.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(func, event.getAction());
                return false;
            }
        });


        nav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setTextAlpha(tx_nav, event.getAction(), context);
                return false;
            }
        });

    }

    private void initMap() {

        // The null check keeps the map settings and listeners from being installed twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    private void setUpMap() {
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(0);// 设置圆形的边框颜色
        // Alpha 0 makes the accuracy circle fully transparent, so only the icon shows.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 10));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMarkerClickListener(this);
        // Registering this activity as the location source means the map calls activate and
        // deactivate to start and stop fixes.
        aMap.setLocationSource(this);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Only one long-press marker exists at a time: the previous one is removed first.
                if(geo_mark != null){
                    geo_mark.remove();
                }
                target_LatLng = latLng;
                addGeoMark(latLng);
                geo_point = new LatLonPoint(latLng.latitude, latLng.longitude);
                // The address arrives later in onRegeocodeSearched, which shows the navigation
                // panel.
                getAddress(geo_point);
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on bare map closes an open panel and drops the long-press marker; it does
                // nothing while the panel is hidden.
                if (bottom_view.getVisibility() == View.VISIBLE) {
                    if(geo_mark != null) {
                        geo_mark.remove();
                    }
                    bottom_view.setVisibility(View.GONE);
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                                           @Override
                                           public void onCameraChange(CameraPosition cameraPosition) {

                                           }

                                           @Override
                                           public void onCameraChangeFinish(CameraPosition cameraPosition) {
                                               // Metres per pixel times half the screen height
                                               // gives the distance from centre to top edge; for
                                               // example 0.5 m/px and 1920 px give 480.
                                               radius = ( int )( aMap.getScalePerPixel() * ParkApplication.getHEIGHT() / 2.0f );

                                               // Reloads parks for the new centre every time a move
                                               // ends, including zoom-button and location-button
                                               // moves.
                                               requestparklist(cameraPosition.target,"" + radius);
                                           }
                                       }

        );

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The zoom is set first, then the centre, so the view opens at level 18 over the
                // chosen point.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
                if (state == true) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(target_LatLng));
                }else{
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(ParkLatLng.gpsPoint().latLng()));
                }
            }
        });

    }

    private void addGeoMark(LatLng latLng){
        // The anchor of 0.5, 0.5 centres the icon on the pressed point.
        geo_mark = aMap.addMarker(new MarkerOptions().anchor( 0.5f, 0.5f ).position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_guide_location))));
    }

     private void getAddress(LatLonPoint latLonPoint){
         // Searches within 200 metres of the point and reads the point as AMap coordinates.
         RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                 GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
         geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
     }

    /**
     * Adds one park marker with an icon picked by ClassId and State, and draws it in its selected
     * form when it sits at tmpLatLng.
     */
    private void addMarkersToMap(ParkInfo info) {
        // Mapy holds the latitude and Mapx the longitude.
        LatLng latlng = new LatLng(info.Mapy, info.Mapx);
        int imageid = 0;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.anchor(0.5f, 0.5f);
        // ClassId 1 uses the normal park icons and 2 the road park icons; any other ClassId leaves
        // imageid at 0.
        if (info.ClassId == 1) {
            if (latlng.equals(tmpLatLng)) {
                // State is 1-based, so State 1 reads index 0 of each icon array.
                imageid = Image.NormalSelParks[info.State.intValue() - 1];
            } else {
                imageid = Image.NormalParks[info.State.intValue() - 1];
            }
        } else if (info.ClassId == 2) {
            if (latlng.equals(tmpLatLng)) {
                imageid = Image.RoadSelParks[info.State.intValue() - 1];
            } else {
                imageid = Image.RoadParks[info.State.intValue() - 1];
            }
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                imageid)));
        marker = aMap.addMarker(markerOptions);
        // The ParkInfo attached here is what onMarkerClick and requestparklist read back from the
        // marker.
        marker.setObject(info);
        marker.setPerspective(true);
        markers.add(marker);
        // After a refresh the re-added selected park becomes tmp_mark again, so the next tap can
        // restore its plain icon.
        if (latlng.equals(tmpLatLng)) {
            tmp_mark = marker;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_seach_map_back:
                finish();
                break;
            case R.id.map_tx_seach:
                intent = new Intent(context,SeachActivity.class);
                presentActivity(intent);
                break;
            case R.id.ic_seach_map_function:
                intent = new Intent(context, ParkListActivity.class);
                pushActivity(intent);
                break;
            case R.id.ic_seachmap_location:
                // The centre moves to the last fix from ParkLatLng before zooming to 18.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(ParkLatLng.gpsPoint().latLng()));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
                break;
            case R.id.ic_seachmap_zoomadd:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.ic_seachmap_zoomdec:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.view_nav:
                // If neither panel is visible, both coordinates stay 0 and are passed to the route
                // screen as they are.
                double mapy = 0,mapx = 0;
                // The long-press panel takes priority: its target_LatLng is used whenever
                // bottom_nav is visible.
                if (bottom_nav.getVisibility() == View.VISIBLE){
                    mapy = target_LatLng.latitude;
                    mapx = target_LatLng.longitude;
                }else if (bottom_park.getVisibility() == View.VISIBLE){
                    mapy = info.Mapy;
                    mapx = info.Mapx;
                }
                intent = new Intent(context,RouteActivity.class);
                intent.putExtra("endlatitude", mapy);
                intent.putExtra("endlongitude",mapx);
                fadeinActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are used; others are dropped without any update.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(aMapLocation);
            /** 获取当前定位的经纬度 */
            ParkLatLng.build(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            GeoAddr.sharedGeo().setCityName(aMapLocation.getCity());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Park markers carry a ParkInfo, while the long-press marker carries none, which selects
        // the branch below.
        info = (ParkInfo) marker.getObject();


        if (info != null) {
            if (tmp_mark != null) {
                // Gives the previously selected park back its unselected icon before this one is
                // highlighted.
                tmp_mark.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), tmpimageId)));
            }

            int id = 0;
            if (info.ClassId == 1) {
                park_state.setImageResource(Image.StateParks[info.State.intValue() - 1]);
                id = Image.NormalSelParks[info.State.intValue() - 1];
                // The unselected icon is stored now so that a later tap can restore this marker.
                tmpimageId = Image.NormalParks[info.State.intValue() - 1];
            } else if (info.ClassId == 2) {
                park_state.setImageResource(Image.StateRoadParks[info.State.intValue() - 1]);
                id = Image.RoadSelParks[info.State.intValue() - 1];
                tmpimageId = Image.RoadParks[info.State.intValue() - 1];
            }

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    id)));
            tmp_mark = marker;
            // Recording the position lets addMarkersToMap redraw this park as selected after the
            // list refresh.
            tmpLatLng = new LatLng(info.Mapy, info.Mapx);
            park_word.setText(info.Name);
            // Without mobile pay the icon and support text are hidden and the name may use 220 dp
            // instead of 160.
            if (info.MobilePay == 0) {
                park_word.setMaxWidth(dip2px(220));
                iphone.setVisibility(View.GONE);
                support.setVisibility(View.GONE);
            }else{
                park_word.setMaxWidth(dip2px(160));
                iphone.setVisibility(View.VISIBLE);
                support.setVisibility(View.VISIBLE);
            }
            //计算距离
            LatLng start_latlng = ParkLatLng.gpsPoint().latLng();
            LatLng end_latlng = new LatLng(info.Mapy, info.Mapx);
            // Straight-line metres from the last GPS fix to the park.
            float distance = AMapUtils.calculateLineDistance(start_latlng, end_latlng);
            // Under 1000 m the whole metres are shown, for example 350.7 becomes 350m; a distance
            // of exactly 0 or 1000 leaves the previous text in place.
            if (distance > 0 && distance < 1000) {
                tx_distance.setText("距离：" + (( int )distance) + "m");
            } else if (distance > 1000) {
                // Rounds to one decimal km: 2345 m gives 23.45, which rounds to 23, shown as
                // 2.3km.
                float num = Math.round(distance / 1000 * 10) / 10.0f;
                tx_distance.setText("距离：" + num + "km");
            }
            // A ParkNum of -1 hides the free-space row; otherwise a negative FreeNum is shown as
            // 0.
            if (info.ParkNum == -1) {
                text_space.setVisibility(View.GONE);
                park_space.setVisibility(View.GONE);
            } else {
                text_space.setVisibility(View.VISIBLE);
                park_space.setVisibility(View.VISIBLE);
                if (info.FreeNum >= 0) {
                    park_space.setText("" + info.FreeNum);
                } else {
                    park_space.setText("0");
                }
            }
            if (bottom_view.getVisibility() == View.GONE) {
                bottom_view.setVisibility(View.VISIBLE);
            }
            bottom_nav.setVisibility(View.INVISIBLE);
            bottom_park.setVisibility(View.VISIBLE);
        }else{
            // A marker without a ParkInfo shows the address panel with the text left by the last
            // reverse-geocode.
            if (bottom_view.getVisibility() == View.GONE) {
                bottom_view.setVisibility(View.VISIBLE);
            }
            bottom_nav.setVisibility(View.VISIBLE);
            bottom_park.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is updated on every call, but a new client is built only when none exists.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // Requests a fix every 500 ms.
            mLocationOption.setInterval(500);//设置定位间隔,单位毫秒
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    private void requestparklist(LatLng location,String Radius){

        // The query string carries fixed Id, Cnonce and Signature values, the centre with six
        // decimals, and the radius.
        String url = HttpUrl.GetParkList_Url
                +"Id=001"
                +"&Cnonce=1789520"
                +"&Signature=123456"
                +"&Mapx="+String.format("%1.6f",location.longitude)
                +"&Mapy="+ String.format("%1.6f",location.latitude)
                +"&Radius="+Radius;
        OkHttpClient.get(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(JSONObject response, int errCode) {
                // The park list is read from ParkInfo.sharedParkInfos(); the response object
                // itself is not read here.
                ArrayList<ParkInfo> parkInfos = ParkInfo.sharedParkInfos();
                int flag = 0,flag1 = 0;
                List<Marker> delMarkers = new ArrayList<Marker>();
                // First pass: a marker whose ParkId is missing from the new list is taken off the
                // map and queued for removal.
                for(Marker marker:markers){
                    ParkInfo tmpinfo = (ParkInfo) marker.getObject();
                    for(ParkInfo info:parkInfos){
                        if(tmpinfo.ParkId == info.ParkId){
                            flag = 1;
                            break;
                        }
                    }
                    if(flag == 0){
                        delMarkers.add(marker);
                        marker.remove();
                    }else{
                        flag = 0;
                    }
                }

                // Second pass: a park gets a new marker only if no existing marker has its ParkId,
                // so parks already shown are not doubled.
                for(ParkInfo info:parkInfos) {//新的停车场
                    for (Marker marker : markers) {//已有标记
                        ParkInfo tmpinfo = (ParkInfo) marker.getObject();
                        if (info.ParkId == tmpinfo.ParkId) {//如果已有此停车场,不需要添加
                            flag1 = 1;
                            break;
                        }
                    }
                    if (flag1 == 0) {
                        addMarkersToMap(info);
                    } else {
                        flag1 = 0;
                    }
                }

                // Dropping the queued markers from the list after both loops avoids changing
                // markers while it is being iterated.
                for(Marker marker : delMarkers){
                    markers.remove(marker);
                }
            }

            @Override
            public void onFailure(String responseString) {

            }
        }, url, context);
    }

    @Override
    public void deactivate() {
        // The client is destroyed and cleared, so the next activate creates a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with a formatted address updates the panel; any other result
        // leaves the screen unchanged.
        if(rCode == 1000){
            if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

                List<PoiItem> poiItems = regeocodeAddress.getPois();
                // With no nearby POIs, nav_word keeps whatever title it showed before.
                if(poiItems != null && !poiItems.isEmpty()){
                    word = poiItems.get(0).getTitle();
                    nav_word.setText(word);
                }

                address = regeocodeAddress.getFormatAddress();

                nav_address.setText(address);

                // Shows the panel in its address form, hiding the park details.
                if (bottom_view.getVisibility() == View.GONE) {
                    bottom_view.setVisibility(View.VISIBLE);
                }
                bottom_nav.setVisibility(View.VISIBLE);
                bottom_park.setVisibility(View.INVISIBLE);

            }
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }


    @Override
    public int dip2px(float dpValue) {
        final float scale = ParkApplication.getDENSITY();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 220 dp at density 3 gives
        // 660.5, which becomes 660.
        return ( int )(dpValue * scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open panel and its long-press marker; only when no panel is
            // open does it count toward leaving.
            if (bottom_view.getVisibility() == View.VISIBLE) {
                if(geo_mark != null) {
                    geo_mark.remove();
                }
                bottom_view.setVisibility(View.GONE);
            } else {
                handleBackExit();
                exit = true;
            }
        } else {
            // Other keys go to the default handling.
            exit = super.onKeyDown(keyCode, event);
        }
        return exit;
    }

    private void handleBackExit() {
        // A press more than 1500 ms after the last toast shows the toast again and restarts the
        // window; a press within it closes the screen.
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            toast("再按一次退出晋江停车");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

}
