// Stand-in for OkGo 2.x (com.lzy.okgo), written for this project: OkGo is not on Maven Central.
// Only the members the app calls; requests are handed on to okhttp3.
package com.lzy.okgo.request;

import okhttp3.Request;

/** A GET to the url as given (query string included). */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void applyMethod(Request.Builder builder) {
        builder.get();
    }
}
