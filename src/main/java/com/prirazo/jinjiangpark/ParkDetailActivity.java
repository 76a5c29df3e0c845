/*
 * Shows one park's details, all taken from Intent extras that the caller sets, on a fixed map with
 * one marker above a text panel. onCreate reads the extras into fields and then calls initViews,
 * initMap and setviews in that order. setviews needs the aMap and marker that initMap creates, so
 * that order matters. onCreate, onResume, onPause and onDestroy are passed on to the MapView.
 * Tapping navigate opens RouteActivity with the park's coordinates.
 */
package com.prirazo.jinjiangpark;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.prirazo.jinjiangpark.data.Image;
import com.prirazo.jinjiangpark.util.ImageUtility;

public class ParkDetailActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private Marker marker;
    private TextView address,name,stander,space,pricedes,tx_nav;
    private View nav,collection;
    private UiSettings mUiSettings;
    private AMap aMap;
    private MapView mapView;
    private ImageView back,star,state,iphone;
    //parameter
    private int ParkId,State,Support,ParkNum,FreeNum,ClassId;
    /**
     * Mapx holds the longitude and Mapy the latitude, as the LatLng built in setviews and the
     * route extras show.
     */
    private double Mapx,Mapy;
    private String ParkName,PriceDesc,Address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkdetail);
        context=this;
        setFinishStyle(BaseActivity.FinishStyle.FINISH_POP);
        mapView = findViewById(R.id.detail_map);
        // The MapView has to receive onCreate with the saved state before getMap is called in
        // initMap.
        mapView.onCreate(savedInstanceState);
        // A missing extra falls back to 0, or to null for the strings.
        ParkId=getIntent().getIntExtra("ParkId",0);
        ParkName=getIntent().getStringExtra("Name");
        Address=getIntent().getStringExtra("Address");
        PriceDesc=getIntent().getStringExtra("PriceDesc");
        Mapx=getIntent().getDoubleExtra("Mapx",0.0);
        Mapy=getIntent().getDoubleExtra("Mapy",0.0);
        Support=getIntent().getIntExtra("MobilePay",0);
        State=getIntent().getIntExtra("State",0);
        ParkNum=getIntent().getIntExtra("ParkNum",0);
        FreeNum=getIntent().getIntExtra("FreeNum",0);
        ClassId=getIntent().getIntExtra("ClassId",0);
        initViews();
        initMap();
        setviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initViews(){
        back=findViewById(R.id.ic_park_detail_back);
        star=findViewById(R.id.park_detail_star);
        state=findViewById(R.id.park_detail_state);
        iphone=findViewById(R.id.park_detail_iphone);
        address=findViewById(R.id.park_detail_address);
        stander=findViewById(R.id.park_detail_stander);
        name=findViewById(R.id.park_detail_parkname);
        space=findViewById(R.id.park_detail_space);
        pricedes=findViewById(R.id.park_detail_pricedesc);
        nav=findViewById(R.id.park_detail_view_nav);
        collection=findViewById(R.id.park_detail_view_collection);
        tx_nav=findViewById(R.id.park_detail_tx_nav);
        back.setOnClickListener(this);
        nav.setOnClickListener(this);
        collection.setOnClickListener(this);
        // Returning false lets the click still fire after the pressed-state alpha is applied.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back,event.getAction());
                return false;
            }
        });
        nav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setTextAlpha(tx_nav,event.getAction(),context);
                return false;
            }
        });
    }

    private void initMap(){
        // The null check makes the map set up only once, so only one marker is added.
        if(aMap == null){
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    private void setUpMap(){
        // Zoom level 16, with a centred anchor so the icon sits directly over the park.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_red_position_x)));
        marker = aMap.addMarker(markerOptions);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        // Scroll and zoom gestures are off, so the map stays fixed on the park.
        mUiSettings.setScrollGesturesEnabled(false);
        mUiSettings.setZoomGesturesEnabled(false);
    }

    private void setviews(){
        String des="";
        // LatLng takes latitude first, hence Mapy before Mapx.
        LatLng latLng=new LatLng(Mapy,Mapx);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        marker.setPosition(latLng);
        stander.setText("收费标准：");
        address.setText(Address);
        name.setText(ParkName);
        // ClassId picks the icon table, and State starts at 1 while the array starts at 0, so
        // State 1 uses entry [0]. Any other ClassId keeps the layout's default image.
        if (ClassId==1 ){
            state.setImageResource(Image.StateParks[State-1]);
        }
        else if (ClassId==2){
            state.setImageResource(Image.StateRoadParks[State-1]);
        }

        // The literal text "null" leaves the layout's default price text in place.
        if (!PriceDesc.equals("null")){
            pricedes.setText(PriceDesc);
        }
        if (Support==0){iphone.setVisibility(View.GONE);}
        else {
            iphone.setVisibility(View.VISIBLE);
        }
        // ParkNum -1 means the space count is unknown. FreeNum -1 means only a level is known,
        // chosen by State: ParkNum 120 with State 2 gives "车位：120/较少". Otherwise the free count
        // shows, so FreeNum 35 gives "剩余车位：35". A State outside 1 to 4 leaves the text empty.
        if (ParkNum==-1){
            des="车位：未知"  ;
        }
        else if (FreeNum==-1){
            if (State==1){des="车位："+ParkNum+"/空闲";}
            else if (State==2){des="车位："+ParkNum+"/较少";}
            else if (State==3){des="车位："+ParkNum+"/紧张";}
            else if (State==4){des="车位："+ParkNum+"/未知";}
        }
        else {des="剩余车位："+FreeNum;}
        space.setText(des);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_park_detail_back:
                popActivity();
                break;
            case R.id.park_detail_view_nav:
                // The route gets the latitude and longitude as two separate double extras.
                Intent intent=new Intent(context,RouteActivity.class);
                intent.putExtra("endlatitude",Mapy);
                intent.putExtra("endlongitude",Mapx);
                fadeinActivity(intent);
                break;
        }
    }


}
