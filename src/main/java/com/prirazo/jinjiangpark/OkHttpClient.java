/*
 * Sends signed JSON POST requests and plain GET requests through OkGo, then turns each reply into
 * a call on an OnApiResponse. A reply with RetCode 0 first empties the shared ParkInfo list and
 * refills it from Data.Items, and only then calls onSuccess. So any successful call, whatever its
 * URL, replaces the parks that other screens read through ParkInfo.sharedParkInfos(). Auth builds
 * the signature that post adds: generateSign joins the sorted parameters into one string, and
 * hmacSHA256 turns that string into a Base64 digest.
 */
package com.prirazo.jinjiangpark;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.prirazo.jinjiangpark.data.ParkInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpClient {

    final static String TAG = OkHttpClient.class.getSimpleName();

    public static ProgressDialog progressDialog;

    public static void setLoginListener(OnLoginListener loginListener) {
        gLoginListener = loginListener;
    }

    static OnLoginListener gLoginListener = null;

    public interface OnLoginListener {
        void onNeedLogin();
    }

    /**
     * Adds the Cnonce (seconds now), the fixed Id and the Signature (HMAC-SHA256 of the sorted
     * params with HttpUrl.SecretKey) only when context is non-null. This changes the caller's
     * params in place and overwrites keys of the same name.
     */
    public static void post(final OnApiResponse onApiResponse,
                            String url,
                            JSONObject params,
                            Context context) {

        if (context != null) {
            try {
                // The Cnonce and Id are put before generateSign runs, so both are part of the
                // signed string. The Signature value is computed before its own put, so it is not
                // part of that string.
                params.put("Cnonce", Auth.Cnonce());
                params.put("Id", "001");
                params.put("Signature", Auth.hmacSHA256(Auth.generateSign(params), HttpUrl.SecretKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "==> " + url);
        if (params != null) {
            Log.i(TAG, "params: \n" + params.toString());
        }

        PostRequest postRequest = OkGo.post(url);
        // The context becomes the request tag, which is the key OkGo uses to cancel requests as a
        // group.
        postRequest.tag(context);
        // Sends params as the JSON request body.
        postRequest.upJson(params);
        // Each of the three timeouts is 10000 ms, which is 10 seconds.
        postRequest.connTimeOut(10000);
        postRequest.readTimeOut(10000);
        postRequest.writeTimeOut(10000);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String responseString,
                                  Call call, Response response) {

                Log.i("TAG", "responce" + "：" + responseString);
                try {
                    // A body that is not JSON, lacks an integer RetCode or has a nonzero one goes
                    // to onFailure as it came.
                    JSONObject dataresponse = new JSONObject(responseString);
                    int retcode = dataresponse.getInt("RetCode");
                    if (dataresponse != null && retcode == 0) {
                        // The list is cleared before Data is read. A successful reply without
                        // Items therefore leaves the shared list empty rather than holding the
                        // parks from the last call.
                        ParkInfo.cleargParkInfos();
                        // JSON errors inside Data are logged and swallowed, and onSuccess still
                        // runs with whatever parks were added before the error. For example, Count
                        // 5 with only 3 Items keeps 3 parks, because getJSONObject(3) throws.
                        try{
                            JSONObject data=dataresponse.getJSONObject("Data");
                            if (data.has("Items")){
                                JSONArray dataArray = data.getJSONArray("Items");
                                int count = data.getInt("Count");
                                System.out.println("count:"+count);
                                // The loop bound comes from the Count field, not from the length
                                // of the Items array.
                                for (int i =0;i<count;i++){
                                    ParkInfo parkInfo = ParkInfo.parkfromjson(dataArray.getJSONObject(i));
                                    ParkInfo.sharedParkInfos().add(parkInfo);
                                }
                            }

                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                        // retcode is always 0 on this path, and the caller gets the whole reply
                        // object, not just Data.
                        onApiResponse.onSuccess(dataresponse, retcode);
                    } else {
                        onApiResponse.onFailure(responseString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onApiResponse.onFailure(responseString);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // When OkGo reports an error, the caller gets a fixed message string instead of
                // any response body.
                onApiResponse.onFailure("系统繁忙");
            }
        });


    }

    /**
     * Sends no parameters and no signature. The context only decides whether the URL is logged and
     * serves as the request tag. The reply handling matches post, including the refill of the
     * shared park list.
     */
    public static void get(final OnApiResponse onApiResponse,
                           String url,
                           Context context) {

        if (context != null) {
            Log.i(TAG, "==> " + url);
        }

        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(context);
        getRequest.connTimeOut(10000);
        getRequest.readTimeOut(10000);
        getRequest.writeTimeOut(10000);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String responseString,
                                  Call call, Response response) {

                Log.i("TAG", "responce" + "：" + responseString);
                try {
                    JSONObject dataresponse = new JSONObject(responseString);
                    int retcode = dataresponse.getInt("RetCode");
                    if (dataresponse != null && retcode == 0) {
                        ParkInfo.cleargParkInfos();
                        try{
                            JSONObject data=dataresponse.getJSONObject("Data");
                            if (data.has("Items")){
                                JSONArray dataArray = data.getJSONArray("Items");
                                int count = data.getInt("Count");
                                System.out.println("count:"+count);
                                for (int i =0;i<count;i++){
                                    ParkInfo parkInfo = ParkInfo.parkfromjson(dataArray.getJSONObject(i));
                                    ParkInfo.sharedParkInfos().add(parkInfo);
                                }
                            }

                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                        onApiResponse.onSuccess(dataresponse, retcode);
                    } else {
                        onApiResponse.onFailure(responseString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onApiResponse.onFailure(responseString);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onApiResponse.onFailure("系统繁忙");
            }
        });


    }

    public abstract static class OnApiResponse {

        /**
         * errcode receives RetCode, which is 0 on every call made from this file.
         */
        public abstract void onSuccess(JSONObject dataObject, int errcode);

        public abstract void onFailure(String error);

        protected final void onDefaultFailure(String responseString,
                                              int errCode) {

        }
    }

    static class Auth{

        //获取签名
        static String generateSign(JSONObject params){
            String comSgin = "";
            JSONArray namelist = params.names();
            ArrayList<String> requestParamsList = new ArrayList<String>();

            int length = namelist.length();
            for(int i =0;i<length;i++){
                try {
                    String str = namelist.getString(i);
                    requestParamsList.add(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

            }

            //将key 排序
            Collections.sort(requestParamsList);

            try {
                for(String name : requestParamsList){
                    Object value = params.get(name);
                    // Array values are left out of the signed string but stay in the request body.
                    if(value instanceof JSONArray){
                        Log.i(TAG,"ignore param: "+name);
                    }else{
                        String val = params.getString(name);
                        // Empty values are skipped entirely, so a key with "" contributes neither
                        // its name nor an extra "&".
                        if(val==null ||val.equals("")) continue;
                        comSgin+=(name+"="+val)+"&";
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // Drops the trailing separator. Params whose values are all empty or arrays give an
            // empty string.
            if(comSgin.endsWith("&")){
                comSgin = comSgin.substring(0,comSgin.length()-1);
            }
            return  comSgin;
        }

        private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        private static String toHexString(byte[] b) {

            StringBuilder sb = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[b[i] & 0xf]);
            }
            return sb.toString();
        }

        //加密算法
        static String hmacSHA256(String data,String key){
            String ret = null;
            try {
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] dataBytes = data.getBytes("UTF-8");
                SecretKey key1 = new SecretKeySpec(keyBytes,"HmacSHA256");
                Mac mac = Mac.getInstance(key1.getAlgorithm());
                mac.init(key1);
                ret = Base64.encodeToString(mac.doFinal(dataBytes),Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  ret;
        }

        static String Cnonce(){
            // Integer division truncates milliseconds to whole seconds, so 1234567 ms becomes
            // "1234".
            return ""+new Date().getTime()/1000;
        }
    }

}
