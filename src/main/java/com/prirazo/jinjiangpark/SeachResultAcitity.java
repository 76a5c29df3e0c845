/*
 * Shows keyword search results on an AMap map and lets the user pick either a result place or a
 * nearby parking lot to route to or save as a favourite. The place list comes in through the
 * intent. Each place gets a marker, and the first place's title, reverse-geocoded address and
 * distance fill the bottom panel. Whenever the camera settles, a request runs for parks within a
 * radius worked out from the visible scale, and the park markers are matched against
 * ParkInfo.sharedParkInfos(). Marker clicks tell parks from places by rotate angle (1 or 0) and
 * switch the bottom panel to match. Location fixes are stored through ParkLatLng, and every
 * distance is measured from that stored fix.
 */
package com.prirazo.jinjiangpark;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SeachResultAcitity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Search keyword taken from the "keyword" intent extra and shown in the header text.
     */
    private String tx_keyword;
    private MapView mapView;
    /**
     * Place whose marker was clicked last; onMarkerClick sets it.
     */
    private PoiItem item = null;
    /**
     * Places from the "poiItems" intent extra; initPoi reads element 0, so the list must not be
     * empty.
     */
    private List<PoiItem> poiItems;
    /**
     * Coordinates of the place now shown in the bottom panel; the place-route click sends them to
     * RouteActivity as the destination.
     */
    private LatLng target_LatLng;
    private Context context;
    /**
     * Unselected icon of the highlighted park marker, saved so that marker can be put back to
     * normal when another park is clicked.
     */
    private int tmpimageId;

    private ImageView back, func, arrow, iphone, star, park_state;
    private TextView keword, tx_distance, tx_nav, tx_collection, nav_word, nav_address, nav_distance, support;
    private TextView park_word, park_space, text_space;
    private Button location, add, dec;
    private View nav, collection, bottom_nav;
    private View bottom_view, bottom_park;
    private View btm_park, btm_poi;
    /**
     * Search radius for the park request: map scale per pixel times half of
     * ParkApplication.getHEIGHT(), cut to an int.
     */
    private int radius;

    /*=================MapView ====================*/
    private List<Marker> poi_markers = new ArrayList<Marker>();
    /**
     * Most recently added place marker; each new place overwrites it, and poi_markers keeps them
     * all.
     */
    private Marker poimark;

    /**
     * Park markers now on the map, each holding its ParkInfo as the marker object; requestparklist
     * adds and removes entries to match the latest park list.
     */
    private List<Marker> park_markers = new ArrayList<Marker>();
    private Marker parkmark;
    /**
     * Park marker now drawn with the selected icon, or null before any park has been clicked.
     */
    private Marker tmp_mark;
    /**
     * Position of the selected park, so a park marker created again at that spot is drawn with the
     * selected icon.
     */
    private LatLng tmpLatLng;

    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;
    private UiSettings mUiSettings;
    /**
     * Last fix that arrived with error code 0; the location button replays it to the map.
     */
    private AMapLocation aMapLocation;
    /**
     * Callback for the reverse geocode now running; each search call replaces it, so only the
     * latest caller receives a result.
     */
    private GeoSearchListener listener;
    /**
     * Park whose marker was clicked last; the park route and favourite clicks read it.
     */
    private ParkInfo info;
    /**
     * Favourite entry found by the last isfavorite call, kept so the favourite toggle can remove
     * that exact map.
     */
    private Map<String, Object> delfavorite;
    /**
     * Favourite parks, each a map from "ParkId" to the id as a string; being static, the list is
     * shared by every instance of this activity in the process.
     */
    private static List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seachresult);
        context = this;
        setFinishStyle(FinishStyle.FINISH_FADE);
        mapView = findViewById(R.id.seach_result_mapview);
        // The map view must get the saved state before getMap is called in initMap.
        mapView.onCreate(savedInstanceState); // 此方法必须重写

        // Extras are read before the views and map are set up; initPoi runs last because it needs
        // both the map and the panel text views.
        tx_keyword = getIntent().getStringExtra("keyword");
        poiItems = (List<PoiItem>) getIntent().getSerializableExtra("poiItems");
        initViews();
        initMap();
        keword.setText(tx_keyword);

        // The screen opens with the place panel showing and the park panel hidden.
        bottom_nav.setVisibility(View.VISIBLE);
        bottom_park.setVisibility(View.INVISIBLE);
        initPoi();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Turning on the location layer lets the map start location again through activate, after
        // onPause stopped it.
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate stops and throws away the location client, so no fixes arrive while the
        // screen is paused.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be null here, because deactivate clears it on every pause.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }


    private void initViews() {
        back = findViewById(R.id.ic_seach_result_back);
        func = findViewById(R.id.ic_seach_result_function);

        park_state = findViewById(R.id.bottom_result_state);
        star = findViewById(R.id.result_star);
        iphone = findViewById(R.id.ic_result_iphone);
        arrow = findViewById(R.id.ic_result_right_arrow);
        park_word = findViewById(R.id.bottom_result_word);
        tx_distance = findViewById(R.id.result_park_distance);
        park_space = findViewById(R.id.bottom_result_space);
        nav_word = findViewById(R.id.bottom_result_nav_word);
        nav_address = findViewById(R.id.bottom_result_nav_address);
        text_space = findViewById(R.id.result_text_space);
        nav_distance = findViewById(R.id.bottom_result_distance);
        support = findViewById(R.id.result_pay_support);

        tx_nav = findViewById(R.id.result_tx_nav);
        tx_collection = findViewById(R.id.result_tx_collection);

        bottom_park = findViewById(R.id.bottom_result_top_park);
        bottom_view = findViewById(R.id.park_bottom_result);
        btm_park = findViewById(R.id.result_bottom_park);
        btm_poi = findViewById(R.id.result_bottom_poi);
        bottom_nav = findViewById(R.id.bottom_result_top_nav);
        nav = findViewById(R.id.result_view_nav);
        collection = findViewById(R.id.result_view_collection);

        keword = findViewById(R.id.seach_result_keword);
        location = findViewById(R.id.ic_seach_result_location);
        add = findViewById(R.id.ic_seach_result_zoomadd);
        dec = findViewById(R.id.ic_seach_result_zoomdec);

        // Gives the three map buttons their focus-change styling.
        ButtonUtility.setButtonFocusChanged(location);
        ButtonUtility.setButtonFocusChanged(add);
        ButtonUtility.setButtonFocusChanged(dec);

        back.setOnClickListener(this);
        func.setOnClickListener(this);
        location.setOnClickListener(this);
        add.setOnClickListener(this);
        dec.setOnClickListener(this);
        arrow.setOnClickListener(this);
        nav.setOnClickListener(this);
        collection.setOnClickListener(this);
        keword.setOnClickListener(this);
        btm_poi.setOnClickListener(this);
        bottom_view.setOnClickListener(this);
        bottom_park.setOnClickListener(this);

        // Each touch listener only changes alpha for press feedback and returns false, so the
        // touch still reaches the click listener.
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
        collection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setTextAlpha(tx_collection, event.getAction(), context);
                return false;
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The guard keeps the map from being set up twice if initMap runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }

    }

    private void setUpMap() {

        // Starts at zoom level 19, a close street-level view.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        mUiSettings.setZoomControlsEnabled(false); // 地图版缩放
        // 设置默认定位按钮是否显示
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle(); // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(00);
        // An alpha of 0 for the fill, together with a stroke width of 0, hides the accuracy circle
        // and leaves only the custom location icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 10));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMarkerClickListener(this);
        // Makes this activity the map's location source, so the map calls activate and deactivate
        // on it.
        aMap.setLocationSource(this);// 设置定位监听
        // 逆地理编码

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位蓝点样式

        // 点击地图手势
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            // Tapping empty map hides the detail panel; a later marker click shows it again.
            public void onMapClick(LatLng arg) {
                if (bottom_view.getVisibility() == View.VISIBLE) {
                    bottom_view.setVisibility(View.GONE);
                }
            }
        });

        // 地图移动手势
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Example: at 0.5 scale per pixel and a height of 1920, the radius is 0.5 × 1920 /
                // 2 = 480.
                radius = (int) (aMap.getScalePerPixel() * ParkApplication.getHEIGHT() / 2);
                // Every finished camera move starts a new park request centred on the new map
                // centre.
                requestparklist(cameraPosition.target, radius + "");
            }
        });

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Code 1000 is AMap's success code; a successful result with a null address is dropped
        // without logging.
        if (rCode == 1000 && result != null) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            if (address != null) {
                listener.onGeoSearchResult(address.getFormatAddress());
            }
        } else {
            Log.e(TAG, "onRegeocodeSearched failed");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }


    // 获取地理位置
    public interface GeoSearchListener {
        public void onGeoSearchResult(String address);
    }

    /**
     * Starts an asynchronous reverse geocode within 30 metres of the point; the answer reaches the
     * given listener through onRegeocodeSearched.
     */
    public void search(LatLonPoint point, GeoSearchListener listener) {
        this.listener = listener;
        RegeocodeQuery query = new RegeocodeQuery(point, 30,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View v) {
        // Sends each click to its action by view id; the back arrow and the keyword text both
        // close the screen.
        switch (v.getId()) {
            case R.id.ic_seach_result_back:
                fadeoutActivity();
                break;
            case R.id.seach_result_keword:
                fadeoutActivity();
                break;
            case R.id.ic_seach_result_function:
                intent = new Intent(context, ParkListActivity.class);
                pushActivity(intent);
                break;
            case R.id.ic_seach_result_location:
                // Passes the stored fix to the map's location listener, then centres on
                // ParkLatLng's fix at zoom 19.
                mListener.onLocationChanged(aMapLocation);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(ParkLatLng.gpsPoint().latLng()));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
                break;
            case R.id.ic_seach_result_zoomadd:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.ic_seach_result_zoomdec:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.result_view_nav:
                intent = new Intent(context, RouteActivity.class);
                // Mapy is sent as latitude and Mapx as longitude, the same pairing used for park
                // markers.
                intent.putExtra("endlatitude", info.Mapy);
                intent.putExtra("endlongitude", info.Mapx);
                fadeinActivity(intent);
                break;
            // Routes to the place now shown in the panel, using target_LatLng.
            case R.id.result_bottom_poi:
                intent = new Intent(context, RouteActivity.class);
                intent.putExtra("endlatitude", target_LatLng.latitude);
                intent.putExtra("endlongitude", target_LatLng.longitude);
                fadeinActivity(intent);
                break;
            case R.id.result_view_collection:
                // Toggles the park's favourite state; the star's alpha shows it, 125 when saved
                // and 255 when not.
                if (isfavorite()) {
                    favorites.remove(delfavorite);
                    star.setAlpha(255);
                } else {
                    Map<String, Object> favorite = new HashMap<String, Object>();
                    favorite.put("ParkId", "" + info.ParkId);
                    favorites.add(favorite);
                    star.setAlpha(125);
                }
                break;
        }
    }

    /**
     * Scans the favourites for an entry whose "ParkId" string equals info.ParkId, and records the
     * match in delfavorite for the toggle to remove; info must be set.
     */
    private Boolean isfavorite() {
        for (Map<String, Object> m : favorites) {
            if (m.get("ParkId").equals("" + info.ParkId)) {
                delfavorite = m;
                return true;
            }
        }
        return false;
    }

    private void initPoi() {
        // Stores each place's 1-based position in its type description; addPoiMarkersToMap reads
        // it to spot the first place.
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);
            item.setTypeDes("" + (i + 1));
            addPoiMarkersToMap(item);
        }
        // The camera and the panel start on the first result.
        PoiItem item = poiItems.get(0);
        // 移动到第一个
        LatLonPoint mLatLonPoint = item.getLatLonPoint();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude())));
        nav_word.setText(item.getTitle());
        search(item.getLatLonPoint(), new GeoSearchListener() {
            @Override
            public void onGeoSearchResult(String address) {
                nav_address.setText(address);
            }
        });

        double lat_end = item.getLatLonPoint().getLatitude();
        double lng_end = item.getLatLonPoint().getLongitude();
        target_LatLng = new LatLng(lat_end, lng_end);
        // Distance is measured from ParkLatLng's stored fix, not from the place list.
        float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(), target_LatLng);
        // Example: 350.7 shows "350m"; 2345 becomes 2345 / 1000 × 10 = 23.45, rounds to 23, and
        // shows "2.3km"; exactly 0 or 1000 leaves the text unchanged.
        if (distance > 0 && distance < 1000) {
            nav_distance.setText((int) distance + "m");
        } else if (distance > 1000) {
            nav_distance.setText(Math.round((distance / 1000) * 10) / 10f + "km");
        }
    }

    /**
     * 给Poi添加标注
     */
    private void addPoiMarkersToMap(PoiItem poiItem) {
        MarkerOptions markerOptions = new MarkerOptions();

        LatLonPoint latlonPoint = poiItem.getLatLonPoint();
        markerOptions.position(new LatLng(latlonPoint.getLatitude(), latlonPoint
                .getLongitude()));
        // Centres the icon on the coordinate.
        markerOptions.anchor(0.5f, 0.5f);
        if (poiItem.getTypeDes().equals("1")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.icon_poi_mark)));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.icon_poi_mark)));
        }

        poimark = aMap.addMarker(markerOptions);
        poimark.setObject(poiItem);
        // A rotate angle of 0 marks this as a place marker; onMarkerClick uses the angle to tell
        // places from parks.
        poimark.setRotateAngle(0);//poimark标识
        poimark.setPerspective(true);
        poi_markers.add(poimark);
    }


    private void requestparklist(LatLng m_latLng, String Radius) {
        // Query carries fixed Id, Cnonce and Signature values plus the centre, with Mapx as
        // longitude and Mapy as latitude, each to six decimals (for example 121.473701).
        String url = HttpUrl.GetParkList_Url + "Id=YOUR_APP_ID"
                + "&Cnonce=1789520"
                + "&Signature=YOUR_SIGNATURE"
                + "&Mapx="
                + String.format("%1.6f", m_latLng.longitude)
                + "&Mapy="
                + String.format("%1.6f", m_latLng.latitude)
                + "&Radius=" + Radius;

        // The success handler ignores the response argument and reads ParkInfo.sharedParkInfos()
        // instead.
        OkHttpClient.get(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(JSONObject response, int errCode) {
                // The flag is shared by both passes and set back to false after every match, so it
                // always starts false for the next item.
                boolean flag = false;
                ArrayList<ParkInfo> parkInfos = ParkInfo.sharedParkInfos();
                List<Marker> delMakers = new ArrayList<Marker>();
                // First pass: takes off the map each marker whose park is missing from the current
                // list; removal from park_markers waits until the end so this loop does not change
                // the list it is walking.
                for (Marker marker : park_markers) {
                    ParkInfo info = (ParkInfo) marker.getObject();
                    for (ParkInfo parkInfo : parkInfos) {
                        if (info.ParkId == parkInfo.ParkId) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        delMakers.add(marker);
                        marker.remove();
                    } else {
                        flag = false;
                    }
                }

                // Second pass: adds a marker for each listed park with no marker yet, matching by
                // ParkId, so existing markers and their selected icons stay as they are.
                for (ParkInfo parkInfo : parkInfos) {
                    for (Marker marker : park_markers) {
                        ParkInfo info = (ParkInfo) marker.getObject();
                        if (parkInfo.ParkId == info.ParkId) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        addMarkersToMap(parkInfo);
                    } else {
                        flag = false;
                    }
                }
                // Deferred removal of the markers taken off the map in the first pass.
                for (Marker marker : delMakers) {
                    park_markers.remove(marker);
                }
            }

            // On failure nothing changes, and the markers from the last good request stay on the
            // map.
            @Override
            public void onFailure(String error) {
            }
        }, url, context);
    }

    /**
     * 给车位添加标注
     */
    private void addMarkersToMap(ParkInfo parkInfo) {

        // Mapy is latitude and Mapx is longitude.
        LatLng latLng = new LatLng(parkInfo.Mapy, parkInfo.Mapx);
        int imageid = 0;

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.anchor(0.5f, 0.5f);

        // ClassId 1 uses the Normal icon arrays and ClassId 2 the Road ones, indexed by State − 1,
        // so State counts from 1; any other ClassId leaves imageid at 0.
        if (parkInfo.ClassId == 1) {
            // A park re-added at the selected position keeps its highlight.
            if (latLng.equals(tmpLatLng)) {
                imageid = Image.NormalSelParks[parkInfo.State.intValue() - 1];
            } else {
                imageid = Image.NormalParks[parkInfo.State.intValue() - 1];
            }
        } else if (parkInfo.ClassId == 2) {
            if (latLng.equals(tmpLatLng)) {
                imageid = Image.RoadSelParks[parkInfo.State.intValue() - 1];
            } else {
                imageid = Image.RoadParks[parkInfo.State.intValue() - 1];
            }
        }

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), imageid)));

        parkmark = aMap.addMarker(markerOptions);
        parkmark.setObject(parkInfo);
        // A rotate angle of 1 marks this as a park marker for onMarkerClick.
        parkmark.setRotateAngle(1);//parkmark标识
        parkmark.setPerspective(true);
        park_markers.add(parkmark);

        // Points the selection at the new marker so the next park click restores this one rather
        // than an old, removed marker.
        if (latLng.equals(tmpLatLng)) {
            tmp_mark = parkmark;
        }
    }

    /**
     * 点击事件回调
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Park branch: highlights the clicked marker, restores the previous one, and fills the
        // park panel.
        if (marker.getRotateAngle() == 1 ) {//多个parkmark时的标识
            info = (ParkInfo) marker.getObject();
            // Puts the previously selected marker back to the unselected icon saved in tmpimageId.
            if (tmp_mark != null) {
                tmp_mark.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), tmpimageId)));
            }

            int imageId = 0;
            // Picks the state badge and selected icon by State − 1, and saves the unselected icon
            // for the next restore; a ClassId other than 1 or 2 leaves imageId at 0.
            if (info.ClassId == 1) {
                park_state.setImageResource(Image.StateParks[info.State.intValue() - 1]);
                imageId = Image.NormalSelParks[info.State.intValue() - 1];
                tmpimageId = Image.NormalParks[info.State.intValue() - 1];
            } else if (info.ClassId == 2) {
                park_state.setImageResource(Image.StateRoadParks[info.State.intValue() - 1]);
                imageId = Image.RoadSelParks[info.State.intValue() - 1];
                tmpimageId = Image.RoadParks[info.State.intValue() - 1];
            }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), imageId)));
            tmp_mark = marker;
            // Remembers the selection by position, so the highlight survives the marker being
            // rebuilt by a park request.
            tmpLatLng = new LatLng(info.Mapy, info.Mapx);

            park_word.setText(info.Name);

            // Sets the star's alpha and also records delfavorite for a later toggle.
            if (isfavorite()) {
                star.setAlpha(125);
            } else {
                star.setAlpha(255);
            }

            // With MobilePay 0 the pay indicators are hidden and the name may use 220dp; otherwise
            // it is held to 160dp to leave room for them.
            if (info.MobilePay == 0) {
                park_word.setMaxWidth(dip2px(220));
                iphone.setVisibility(View.GONE);
                support.setVisibility(View.GONE);
            } else {
                park_word.setMaxWidth(dip2px(160));
                iphone.setVisibility(View.VISIBLE);
                support.setVisibility(View.VISIBLE);
            }

            LatLng end_latlng = new LatLng(info.Mapy, info.Mapx);
            float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(), end_latlng);
            if (distance > 0 && distance < 1000) {
                tx_distance.setText("距离：" + (int) distance + "m");
            } else if (distance > 1000) {
                tx_distance.setText("距离：" + Math.round((distance / 1000) * 10) / 10f + "km");
            }

            // ParkNum −1 hides the free-space count entirely; a negative FreeNum is shown as 0.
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

            // Swaps the bottom panel from place mode to park mode.
            bottom_nav.setVisibility(View.INVISIBLE);
            btm_park.setVisibility(View.VISIBLE);
            btm_poi.setVisibility(View.INVISIBLE);
            bottom_park.setVisibility(View.VISIBLE);
        } else if (marker.getRotateAngle() == 0) {//多个poimark时的标识
            item = (PoiItem) marker.getObject();
            nav_word.setText(item.getTitle());
            search(item.getLatLonPoint(), new GeoSearchListener() {
                @Override
                public void onGeoSearchResult(String address) {
                    nav_address.setText(address);
                }
            });

            double lat_end = item.getLatLonPoint().getLatitude();
            double lng_end = item.getLatLonPoint().getLongitude();
            target_LatLng = new LatLng(lat_end, lng_end);
            float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(), target_LatLng);
            if (distance > 0 && distance < 1000) {
                nav_distance.setText((int) distance + "m");
            } else if (distance > 1000) {
                nav_distance.setText(Math.round((distance / 1000) * 10) / 10f + "km");
            }

            bottom_nav.setVisibility(View.VISIBLE);
            bottom_park.setVisibility(View.INVISIBLE);
            btm_park.setVisibility(View.INVISIBLE);
            btm_poi.setVisibility(View.VISIBLE);
        }

        // Shows the panel again if a map tap had hidden it.
        if (bottom_view.getVisibility() == View.GONE) {
            bottom_view.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Good fixes are kept only between activate and deactivate. ParkLatLng.build stores the fix
        // that all distance and "my location" calculations read through ParkLatLng.gpsPoint().
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            this.aMapLocation = aMapLocation;
            ParkLatLng.build(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }

//  =========== 定位激活/停止 ==========
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Saves the map's listener and builds the client only once, with high accuracy and a 2000
        // ms interval; fixes come back to onLocationChanged, which stores them but does not pass
        // them to this listener.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore late fixes, and nulling the client
        // makes the next activate build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
