/*
 * Carries out GET and POST requests for the update library's HttpManager through OkGo and hands
 * the reply back through its Callback. GET params become URL query parameters and POST params
 * become form fields. Both paths use TextCallback, which reads the body as a string and passes it
 * on unchanged.
 */
package com.daltedor.huosuda_server.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.vector.update_app.HttpManager;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The update library's HTTP manager, done through OkGo: the reply text goes back to the
 * update manager as it came.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // HttpUrl.parse returns null for text that is not an http or https URL, so url must be a
        // full valid URL; addQueryParameter encodes each key and value.
        HttpUrl.Builder withQuery = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            withQuery.addQueryParameter(e.getKey(), e.getValue());
        }
        OkGo.<String>get(withQuery.build().toString()).execute(new TextCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        PostRequest<String> request = OkGo.<String>post(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.params(e.getKey(), e.getValue());
        }
        request.execute(new TextCallback(callBack));
    }

    private static class TextCallback extends AbsCallback<String> {
        private final Callback callBack;

        TextCallback(Callback callBack) {
            this.callBack = callBack;
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            // The body is read whole into a string, which also closes it.
            return response.body().string();
        }

        @Override
        public void onSuccess(Response<String> response) {
            callBack.onResponse(response.body());
        }

        @Override
        public void onError(Response<String> response) {
            // The exception text is passed on, or "null" when the response carries none.
            callBack.onError(String.valueOf(response.getException()));
        }
    }
}
