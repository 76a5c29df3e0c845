// Stand-in for OkGo 2.x (com.lzy.okgo), written for this project: OkGo is not on Maven Central.
// Only the members the app calls; requests are handed on to okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/** Entry point: creates GET and POST requests that run on one shared okhttp3 client. */
public final class OkGo {

    private static okhttp3.OkHttpClient sClient;

    private OkGo() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** The one okhttp3 client all requests derive from (newBuilder() per request for timeouts). */
    public static synchronized okhttp3.OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new okhttp3.OkHttpClient();
        }
        return sClient;
    }
}
