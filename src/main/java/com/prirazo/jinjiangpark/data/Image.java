/*
 * Static drawable resource ids for parking-lot markers, plus one shared bitmap slot. Each array
 * lists its four icons in the same color order (green, yellow, red, blue), so a single index picks
 * the matching icon in any of them.
 */
package com.prirazo.jinjiangpark.data;

import android.graphics.Bitmap;

import com.prirazo.jinjiangpark.R;

/**
 * 图片资源
 */
public class  Image {
    /**
     * Static and null at start; this class never assigns it, so whoever reads it must handle null.
     */
    public static Bitmap bitmap = null;
    //地图上标注停车场图片
    public static int NormalParks[] = {R.mipmap.icon_map_park_green,R.mipmap.icon_map_park_yellow,R.mipmap.icon_map_park_red,R.mipmap.icon_map_park_blue};
    //加载在路径上的道路图片
    public static int RoadParks[] = {R.mipmap.icon_road_park_green,R.mipmap.icon_road_park_yellow,R.mipmap.icon_road_park_red,R.mipmap.icon_road_park_blue};
    /**
     * The plain and "sel" variants below keep the same four-color order as the arrays above.
     */
    public static int StateParks[] = {R.mipmap.icon_park_green,R.mipmap.icon_park_yellow,R.mipmap.icon_park_red,R.mipmap.icon_park_blue};
    public static int StateRoadParks[] = {R.mipmap.icon_roadpark_green,R.mipmap.icon_roadpark_yellow,R.mipmap.icon_roadpark_red,R.mipmap.icon_roadpark_blue};
    public static int NormalSelParks[] = {R.mipmap.icon_map_park_sel_green,R.mipmap.icon_map_park_sel_yellow,R.mipmap.icon_map_park_sel_red,R.mipmap.icon_map_park_sel_blue};
    public static int RoadSelParks[] = {R.mipmap.icon_road_park_sel_green,R.mipmap.icon_road_park_sel_yellow,R.mipmap.icon_road_park_sel_red,R.mipmap.icon_road_park_sel_blue};
}
