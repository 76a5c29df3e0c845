/*
 * Searches for places in the current city while the user types, and opens a result screen for the
 * chosen search. Each text change asks Inputtips for suggestions, which come back to
 * onGetInputtips and are shown through a new SeachListAdapter. A search from the keyboard, or a
 * tap on a suggestion, starts an asynchronous PoiSearch; onPoiSearched passes the found items and
 * the keyword to SeachResultAcitity. The keyword field is shared by the text watcher, the progress
 * message, the result Intent and the row highlighting.
 */
package com.prirazo.jinjiangpark;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.prirazo.jinjiangpark.nav.ParkLatLng;
import com.prirazo.jinjiangpark.util.CommonUtility;
import com.prirazo.jinjiangpark.util.ImageUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        TextWatcher, Inputtips.InputtipsListener {

    private EditText seach;
    private ImageView back;
    private ListView seach_list;

    private ProgressDialog progDialog = null;
    private Context context;
    private PoiResult poiResult;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Holds the trimmed text from the last edit or IME search; a tapped suggestion does not change
     * it, so its progress message and result extra still use the typed text.
     */
    private String keyword = "";
    private SeachListAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_seach);
        context = this;
        setFinishStyle(FinishStyle.FINISH_DISMISS);
        initViews();
    }

    private void initViews() {
        back = findViewById(R.id.ic_seach_index_back);
        seach = findViewById(R.id.index_ed_seach);
        seach_list = findViewById(R.id.seach_list);
        back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissActivity();
            }
        });
        seach.addTextChangedListener(this);// 添加文本输入框监听事件
        seach.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(seach, 0);
            }
        }, 100);

        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_citylist, null);
        // The footer is added before setAdapter, the order older ListView versions need for a
        // footer to show.
        seach_list.addFooterView(footerView);

        // A null list gives a count of zero, so the list starts empty.
        adapter = new SeachListAdapter(null);
        seach_list.setAdapter(adapter);

        seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // An empty keyword returns false so the editor's default handling runs; every
                // other case, including other actions, reports the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = CommonUtility.checkEditText(seach);
                    if ("".equals(keyword)) {
                        toast("请输入关键字");
                        return false;
                    } else{
                        doSearchQuery(keyword);
                    }
                }
                return true;
            }
        });

        seach_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                closeKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:" + keyword);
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
     * 开始进行poi搜索
     */
    private void doSearchQuery(String key_word) {
        showProgressDialog();// 显示进度框
        // The search is limited to the city name from GeoAddr at the moment of the call.
        query = new PoiSearch.Query(key_word, "", GeoAddr.sharedGeo().cityName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        dissmissProgressDialog();// 隐藏对话框
        // 1000 is the success code; 27 is treated as a network failure, and any other code ends
        // with the dialog closed and no message.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                poiResult = result;
                List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                if (poiItems != null && poiItems.size() > 0) {
                    Intent i = new Intent(context, SeachResultAcitity.class);
                    Bundle mBundle = new Bundle();
                    // The item list is put into the Bundle as Serializable, so the result screen
                    // gets it from the "poiItems" extra.
                    mBundle.putSerializable("poiItems", (Serializable) poiItems);
                    mBundle.putString("keyword", keyword);
                    i.putExtras(mBundle);
                    fadeinActivity(i);
                } else {
                    toast("对不起！没有搜索到相关数据");
                }
            } else {
                toast("对不起！没有搜索到相关数据");
            }
        } else if (rcode == 27) {
            toast("搜索失败！请检查网络连接");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        keyword = newText;
        // Clearing the field swaps in an empty adapter rather than sending an empty tip query.
        if (newText.isEmpty()) {
            adapter = new SeachListAdapter(null);
            seach_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Each change starts a new async request; replies are not matched to the text that
            // caused them, so a later reply simply replaces the list.
            InputtipsQuery inputquery = new InputtipsQuery(newText, GeoAddr.sharedGeo().cityName());
            Inputtips inputTips = new Inputtips(SeachActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rcode) {

        // On any other code the old suggestions stay on screen.
        if (rcode == 1000) {// 正确返回
            List<Map<String, Object>> listseach = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < tips.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Each tip becomes a map with address, city and gps keys, which getView reads back
                // by name.
                map.put("address", tips.get(i).getName());
                map.put("city", tips.get(i).getDistrict());
                map.put("gps", tips.get(i).getPoint());
                listseach.add(map);
            }
            adapter = new SeachListAdapter(listseach);
            seach_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps a list of tip maps; a null list is shown as empty.
     */
    protected class SeachListAdapter extends BaseAdapter {
        private List<Map<String, Object>> mseachlist;

        public SeachListAdapter(List<Map<String, Object>> seachlist) {
            mseachlist = seachlist;
        }

        @Override
        public int getCount() {
            return mseachlist == null ? 0 : mseachlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mseachlist == null ? null : mseachlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The item is final so the click listener below can capture it.
            final  Map<String, Object> item = mseachlist.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(SeachActivity.this).inflate(R.layout.item_seach, null);
                viewHolder = new ViewHolder();
                viewHolder.address = convertView.findViewById(R.id.item_seach_address);
                viewHolder.distance = convertView.findViewById(R.id.item_seach_distance);
                viewHolder.line = convertView.findViewById(R.id.item_seach_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 高亮显示关键字
            String target = (String) item.get("address");
            // Only the first match is coloured. Example: target "Park Gate" with keyword "Gate"
            // gives index 5 and a span from 5 to 9.
            if(target.contains(keyword)){
                int index=target.indexOf(keyword);
                SpannableString span = new SpannableString(target);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#159deb"));
                span.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.address.setText(span);
            }else{
                viewHolder.address.setText(target);
            }

            LatLng target_LatLng;
            LatLonPoint gps = (LatLonPoint)item.get("gps");
            // A tip with no point uses the current point as its target, which gives distance 0 and
            // an empty label.
            if (gps != null){
                target_LatLng = new LatLng(gps.getLatitude(),gps.getLongitude());
            }else {
                target_LatLng = ParkLatLng.gpsPoint().latLng();
            }

            float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(),target_LatLng);
            // Below 1000 m the metres are truncated; above, km are rounded to one decimal, e.g.
            // 2345.6 m gives 23.456, rounded to 23, so 2.3km. Exactly 0 or 1000 m leaves the label
            // empty.
            if ((distance > 0) && (distance < 1000)){
                viewHolder.distance.setText((int)distance + "m");
            }else if (distance>1000){
                viewHolder.distance.setText((float)(Math.round((distance / 1000) * 10)) / 10 + "km");
            }else {
                viewHolder.distance.setText("");
            }

            // The listener is set on every bind because recycled rows would otherwise keep a
            // previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    doSearchQuery((String) item.get("address"));
                }
            });

            // The divider is hidden on the last row only.
            if (position == mseachlist.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView address,distance;
            LinearLayout line;

        }

    }
}
