// Stand-in for the OkGo HTTP library (com.lzy.okgo): a POST request with a JSON, form or multipart body.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;
    private HttpParams params = new HttpParams();
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(JSONObject json) {
        this.json = json.toString();
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        // This replaces the whole field set, dropping earlier params(key, value) entries, whereas
        // the library merges the given params into its own.
        this.params = params;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    @Override
    void setMethod(Request.Builder builder) {
        builder.post(json != null ? RequestBody.create(JSON, json) : params.toBody(multipart));
    }
}
