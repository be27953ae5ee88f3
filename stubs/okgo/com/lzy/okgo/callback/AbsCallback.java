// Stand-in for the OkGo HTTP library (com.lzy.okgo): the callback base that execute() takes.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /** Turns the raw reply into the body; runs off the main thread. A throw goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
