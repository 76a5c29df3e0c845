/*
 * Lists the parks in the list returned by ParkInfo.sharedParkInfos(), which OkHttpClient refills
 * on each successful reply. Each row shows a state icon, a mobile-pay mark, the straight-line
 * distance from the current GPS point and the free spaces. Tapping a row copies that park's fields
 * into extras and opens ParkDetailActivity.
 */
package com.prirazo.jinjiangpark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirazo.jinjiangpark.data.Image;
import com.prirazo.jinjiangpark.data.ParkInfo;
import com.prirazo.jinjiangpark.nav.ParkLatLng;
import com.prirazo.jinjiangpark.util.ImageUtility;

import java.util.ArrayList;

public class ParkListActivity extends BaseActivity {
    private Context context;
    private ListViewAdapter adapter;
    private ListView parklist;
    private ArrayList<ParkInfo> parkInfos;
    private ImageView back;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearparks);
        context=this;
        setFinishStyle(BaseActivity.FinishStyle.FINISH_POP);
        initViews();
    }

    private void initViews(){
        back=findViewById(R.id.ic_common_back);
        parklist=findViewById(R.id.park_list);
        title=findViewById(R.id.common_tiltle);
        title.setText("附近停车场");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back,event.getAction());
                return false;
            }
        });
        // The footer row sits after the last park, at position parkInfos.size(), which the click
        // handler's position check relies on.
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_citylist,null);
        parklist.addFooterView(footerView);
        parkInfos= ParkInfo.sharedParkInfos();
        adapter=new ListViewAdapter();
        parklist.setAdapter(adapter);
        parklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the footer row has no park behind it
                if (parkInfos==null || position>=parkInfos.size()) return;
                ParkInfo parkInfo=parkInfos.get(position);
                Intent i=new Intent(context,ParkDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("Name",parkInfo.Name);
                bundle.putString("Address",parkInfo.Address);
                bundle.putString("PriceDesc",parkInfo.PriceDesc);
                bundle.putInt("ClassId",parkInfo.ClassId);
                bundle.putInt("ParkId",parkInfo.ParkId);
                bundle.putDouble("Mapx",parkInfo.Mapx);
                bundle.putDouble("Mapy",parkInfo.Mapy);
                // These keys must match the ones ParkDetailActivity reads; that screen stores
                // MobilePay in its Support field.
                bundle.putInt("MobilePay",parkInfo.MobilePay);
                // State is an Integer object, so it is unboxed with intValue().
                bundle.putInt("State",parkInfo.State.intValue());
                bundle.putInt("ParkNum",parkInfo.ParkNum);
                bundle.putInt("FreeNum",parkInfo.FreeNum);
                i.putExtras(bundle);
                pushActivity(i);
            }
        });
    }

    protected class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows.
            return parkInfos==null? 0:parkInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return parkInfos==null? position:parkInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            ParkInfo parkInfo=parkInfos.get(position);
            // Views are looked up only when a row is inflated. Recycled rows reuse the holder
            // stored in their tag, so every field must be set again below.
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_park_list,null);
                viewHolder=new ViewHolder();
                viewHolder.state=convertView.findViewById(R.id.item_park_state);
                viewHolder.iphone=convertView.findViewById(R.id.ic_item_iphone);
                viewHolder.name=convertView.findViewById(R.id.item_park_word);
                viewHolder.distance=convertView.findViewById(R.id.item_park_distance);
                viewHolder.space=convertView.findViewById(R.id.item_park_space);
                viewHolder.line=convertView.findViewById(R.id.item_parklist_line);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            // Same icon rule as the detail screen: ClassId picks the table and State 1 maps to
            // entry [0].
            if (parkInfo.ClassId==1){
                viewHolder.state.setImageResource(Image.StateParks[parkInfo.State.intValue()-1]);
            }
            else if (parkInfo.ClassId==2){
                viewHolder.state.setImageResource(Image.StateRoadParks[parkInfo.State.intValue()-1]);
            }
            viewHolder.name.setText(parkInfo.Name);
            if (parkInfo.MobilePay==0){viewHolder.iphone.setVisibility(View.GONE);}
            else {viewHolder.iphone.setVisibility(View.VISIBLE);}
            LatLng end_latlng = new LatLng(parkInfo.Mapy, parkInfo.Mapx);
            // The straight-line distance, in metres, from the point given by ParkLatLng.gpsPoint()
            // to the park.
            float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(), end_latlng);
            // Under 1000 m the value is truncated, so 850.6 shows "850m". Above 1000 m it is
            // rounded to one decimal in km, so 2345 gives round(23.45) = 23, shown as 2.3 km.
            // Exactly 0 or exactly 1000 matches neither branch and leaves the text unchanged.
            if (distance > 0 && distance < 1000){
                viewHolder.distance.setText("距离："+(int) distance + "m");
            }
            else if (distance > 1000){
                viewHolder.distance.setText("距离："+(Math.round( distance/1000f*10)/10f) + "km");
            }
            // An unknown ParkNum blanks the text. A negative FreeNum shows 0 here, whereas the
            // detail screen shows a level word in that case.
            if (parkInfo.ParkNum==-1){
                viewHolder.space.setText("");
            }
            else if (parkInfo.FreeNum>=0){
                viewHolder.space.setText("剩余车位："+parkInfo.FreeNum);
            }
            else  {
                viewHolder.space.setText("剩余车位："+0);
            }

            // The divider is hidden on the last park row only.
            if (position==(parkInfos.size()-1)){
                viewHolder.line.setVisibility(View.GONE);
            }
            else {viewHolder.line.setVisibility(View.VISIBLE);}
            return convertView;
        }

        public class ViewHolder{
            ImageView state,iphone;
            TextView name,distance,space;
            LinearLayout line;
        }
    }
}
