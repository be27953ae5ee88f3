// Stand-in for the OkGo HTTP library (com.lzy.okgo): only the members this app calls; hands on to okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client = new OkHttpClient();
    private HttpHeaders commonHeaders = new HttpHeaders();
    private int retryCount;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** This stand-in keeps no cache and needs no context. */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders = headers;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    /** Nothing is cached here, so NO_CACHE is the only behaviour. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * The time is ignored here, unlike OkGo, which keeps it as the default cache expiry.
     */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** A request whose call fails (I/O) is tried again up to this many times. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Sends the request with the common headers; the callback hears back on the main thread. */
    public <T> void enqueue(Request.Builder builder, final AbsCallback<T> callback) {
        commonHeaders.applyTo(builder);
        client.newCall(builder.build()).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    deliver(callback, callback.convertResponse(raw), null);
                } catch (Throwable t) {
                    deliver(callback, null, t);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private <T> void deliver(final AbsCallback<T> callback, final T body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(Response.success(body));
                } else {
                    callback.onError(Response.<T>error(error));
                }
            }
        });
    }
}
