package com.daltedor.huosuda_server.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * The app's callback for OkGo requests. The reply body becomes a Gson JsonElement tree, which keeps
 * every number as the server wrote it, so new Gson().toJson(response.body()) gives the reply back
 * unchanged. A body that is not JSON (or an HTTP failure) goes to onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Stateless, so one adapter is shared by every callback.
     */
    private static final TypeAdapter<JsonElement> TREE = new Gson().getAdapter(JsonElement.class);

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // charStream decodes with the charset named in the reply's Content-Type.
        JsonReader reader = new JsonReader(response.body().charStream());
        JsonElement tree = TREE.read(reader);
        // Rejects trailing content after the first value; "{}{}" throws here and goes to onError.
        if (reader.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonParseException("more than one JSON value in the reply");
        }
        return (T) tree;
    }

    @Override
    public void onError(Response<T> response) {
        // Only logs. Subclasses override this to tell the user.
        Log.w("JsonCallback", "request failed", response.getException());
    }
}
