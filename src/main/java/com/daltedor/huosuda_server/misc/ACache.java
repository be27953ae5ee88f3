package com.daltedor.huosuda_server.misc;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The local message store: one file per key under the app's cache dir ("ACache/<key>").
 * Keys: a user id holds a JSON array of message ids, "nologin" the ids received before login,
 * and a message id holds that message's JSON.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * The system may clear the cache dir when storage runs low, so stored messages can vanish.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The result is ignored; mkdirs returns false when the dir already exists.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // Truncates the file, so put replaces the whole value.
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(value.getBytes(UTF8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged; the caller cannot tell it failed.
            e.printStackTrace();
        }
    }

    /** The stored text, or null when nothing is stored under the key. */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), UTF8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // null also on a read error, so null does not tell a missing key from an unreadable
            // file.
            return null;
        }
    }

    /**
     * Text that is not a JSON array gives null, the same as a missing key.
     */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Text that is not a JSON object gives null, the same as a missing key.
     */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
