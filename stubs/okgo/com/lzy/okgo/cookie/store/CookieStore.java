// Stand-in for the OkGo HTTP library (com.lzy.okgo): where the cookie jar keeps its cookies.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
