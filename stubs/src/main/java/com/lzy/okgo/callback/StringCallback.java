// Stand-in for OkGo 2.x (com.lzy.okgo), written for this project: OkGo is not on Maven Central.
// Only the members the app calls.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives a request's outcome on the Android main thread: onSuccess with the body of a 2xx
 * answer, onError for a non-2xx answer (response given) or an I/O failure (response null).
 */
public abstract class StringCallback {

    public abstract void onSuccess(String body, Call call, Response response);

    /** Logs the failure; subclasses that override it may call super. */
    public void onError(Call call, Response response, Exception e) {
        String url = call != null ? call.request().url().toString() : "?";
        String code = response != null ? "HTTP " + response.code() : "no response";
        Log.w("OkGo", "request failed: " + url + " (" + code + ")", e);
    }
}
