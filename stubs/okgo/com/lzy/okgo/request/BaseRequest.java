// Stand-in for the OkGo HTTP library (com.lzy.okgo): what GET and POST requests share.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Request;

public abstract class BaseRequest<T> {
    private final String url;

    BaseRequest(String url) {
        this.url = url;
    }

    abstract void setMethod(Request.Builder builder);

    public void execute(AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url);
        setMethod(builder);
        OkGo.getInstance().enqueue(builder, callback);
    }
}
