// Stand-in for the OkGo HTTP library (com.lzy.okgo): form fields and files of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpParams {
    private final LinkedHashMap<String, String> texts = new LinkedHashMap<>();
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    /** A later put with the same key replaces the earlier value. */
    public void put(String key, String value, boolean... replace) {
        // The replace flag is ignored here. The library keeps both values under the key when the
        // flag is false.
        files.remove(key);
        texts.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        texts.remove(key);
        files.put(key, file);
    }

    /** multipart/form-data when asked for or when a file is present, else a urlencoded form. */
    public RequestBody toBody(boolean multipart) {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : texts.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : texts.entrySet()) {
            parts.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            parts.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return parts.build();
    }

    @Override
    public String toString() {
        return "HttpParams{texts=" + texts + ", files=" + files + "}";
    }
}
