// Stand-in for OkGo 2.x (com.lzy.okgo), written for this project: OkGo is not on Maven Central.
// Only the members the app calls; requests are handed on to okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What GET and POST share: url, tag, timeouts (ms, 0 keeps the client's default) and execute.
 * Subclasses only say how the okhttp3 request is built.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected Object tag;
    private long connectTimeoutMs;
    private long readTimeoutMs;
    private long writeTimeoutMs;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R connTimeOut(long millis) {
        this.connectTimeoutMs = millis;
        return self();
    }

    public R readTimeOut(long millis) {
        this.readTimeoutMs = millis;
        return self();
    }

    public R writeTimeOut(long millis) {
        this.writeTimeoutMs = millis;
        return self();
    }

    /** Sets method and body on a builder that already has url and tag. */
    protected abstract void applyMethod(Request.Builder builder);

    /**
     * Enqueues the call on okhttp3. The body is read on okhttp's thread; the callback then runs
     * on the main thread: onSuccess for a 2xx answer, onError otherwise.
     */
    public void execute(final StringCallback callback) {
        okhttp3.OkHttpClient.Builder clientBuilder = OkGo.getOkHttpClient().newBuilder();
        if (connectTimeoutMs > 0) clientBuilder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
        if (readTimeoutMs > 0) clientBuilder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
        if (writeTimeoutMs > 0) clientBuilder.writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS);

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Request.Builder requestBuilder = new Request.Builder().url(url);
        if (tag != null) requestBuilder.tag(tag);
        applyMethod(requestBuilder);

        clientBuilder.build().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response,
                                    new IOException("HTTP " + response.code() + " for " + url));
                        }
                    }
                });
            }
        });
    }
}
