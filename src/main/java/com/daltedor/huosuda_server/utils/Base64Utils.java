package com.daltedor.huosuda_server.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, used to keep preference values (cached user, account) unreadable at a
 * glance.
 */
public class Base64Utils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // NO_WRAP keeps the value on one line; DEFAULT decoding also accepts wrapped input.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Android's Base64 throws IllegalArgumentException on text that is not Base64.
        return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
    }
}
