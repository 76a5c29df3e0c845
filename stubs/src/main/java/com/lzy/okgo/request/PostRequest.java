// Stand-in for OkGo 2.x (com.lzy.okgo), written for this project: OkGo is not on Maven Central.
// Only the members the app calls; requests are handed on to okhttp3.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/** A POST whose body is the JSON given to upJson (an empty JSON object if none). */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the object's text as an application/json body; null sends "{}". */
    public PostRequest upJson(JSONObject jsonObject) {
        this.json = jsonObject != null ? jsonObject.toString() : null;
        return this;
    }

    @Override
    protected void applyMethod(Request.Builder builder) {
        builder.post(RequestBody.create(JSON, json != null ? json : "{}"));
    }
}
