// Stand-in for the OkGo HTTP library (com.lzy.okgo): a GET request.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    void setMethod(Request.Builder builder) {
        builder.get();
    }
}
