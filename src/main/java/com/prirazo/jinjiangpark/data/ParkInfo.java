/*
 * Models one parking lot built from a JSON object, and keeps a single shared, lazily created list
 * of lots. parkfromjson fills the fields and maps the integer State through ParkingState.valueOf.
 * Callers fill the shared list from sharedParkInfos and empty it with cleargParkInfos.
 */
package com.prirazo.jinjiangpark.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场车位信息
 */
public class ParkInfo {

    /**
     * The occupancy state is stored 1-based: 1 Abundant, 2 Nervous, 3 Full, 4 Unknow.
     */
    public enum ParkingState {
        Abundant,
        Nervous,
        Full,
        Unknow;
        /**
         * It indexes values() at value - 1, so 3 gives Full. A 0 or a 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ParkingState valueOf(int value) {
            return ParkingState.values()[value - 1];
        }
        /**
         * This is the inverse of valueOf(int): Full has ordinal 2 and gives 3.
         */
        public int intValue() {
            return ordinal() + 1;
        }
    };

    public int ParkId;
    public String Name;
    public String Address;
    public String Tel;
    public String WorkTime;
    public String PriceDesc;
    public double Mapx;
    public double Mapy;
    public int ClassId;
    public int BusType;//0公共类型，1事业单位，2企业单位，3机关单位，4住宅小区，5大厦
    public int MobilePay;//是否支持手机支付,0不支持,1支持
    public ParkingState State;
    public int ParkNum;
    public int FreeNum;

    /**
     * It is created on the first sharedParkInfos call and reused after that.
     */
    private static ArrayList<ParkInfo> gParkInfo = null;

    public static ArrayList<ParkInfo> sharedParkInfos() {
        if (gParkInfo == null) {
            gParkInfo = new ArrayList<ParkInfo>();
        }
        return gParkInfo;
    }

    /**
     * It empties the list but keeps the same instance, so references already handed out stay
     * valid. It does nothing if the list was never created.
     */
    public static void cleargParkInfos() {
        if (gParkInfo != null) {
            gParkInfo.clear();
        }
    }

    /**
     * Tel, WorkTime, PriceDesc, BusType and FreeNum are optional, so they are read only when
     * present. Any other missing key throws a JSONException, which is printed. The object is still
     * returned: fields read before the failure keep their values, and the rest stay at Java
     * defaults.
     */
    public static ParkInfo parkfromjson(JSONObject data) {
        ParkInfo pp = new ParkInfo();
        try {
            pp.ParkId = data.getInt("ParkId");
            pp.Name = data.getString("Name");
            pp.Address = data.getString("Address");
            if (data.has("Tel"))
                pp.Tel = data.getString("Tel");
            if (data.has("WorkTime"))
                pp.WorkTime = data.getString("WorkTime");
            if (data.has("PriceDesc"))
                pp.PriceDesc = data.getString("PriceDesc");
            pp.Mapx = data.getDouble("Mapx");
            pp.Mapy = data.getDouble("Mapy");
            pp.ClassId = data.getInt("ClassId");

            if (data.has("BusType"))
                pp.BusType = data.getInt("BusType");
            pp.MobilePay = data.getInt("MobilePay");
            // State must be 1 to 4. Other values throw from valueOf, and the JSONException catch
            // does not handle that.
            pp.State = ParkingState.valueOf(data.getInt("State"));
            pp.ParkNum = data.getInt("ParkNum");
            if (data.has("FreeNum"))
                pp.FreeNum = data.getInt("FreeNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pp;
    }
}
