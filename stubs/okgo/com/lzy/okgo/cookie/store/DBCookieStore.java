// Stand-in for the OkGo HTTP library (com.lzy.okgo): a cookie store kept in memory, its persistent
// cookies saved in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;
    private final List<Cookie> cookies = new ArrayList<>();

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookies", Context.MODE_PRIVATE);
        for (String line : prefs.getString("cookies", "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab < 0) continue;
            HttpUrl url = new HttpUrl.Builder().scheme("https").host(line.substring(0, tab)).build();
            Cookie cookie = Cookie.parse(url, line.substring(tab + 1));
            if (cookie != null) cookies.add(cookie);
        }
    }

    @Override
    public synchronized void saveCookie(List<Cookie> received) {
        for (Cookie cookie : received) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
        removeExpired();
        StringBuilder saved = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) saved.append(cookie.domain()).append('\t').append(cookie).append('\n');
        }
        prefs.edit().putString("cookies", saved.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        removeExpired();
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) matching.add(cookie);
        }
        return matching;
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            if (it.next().expiresAt() <= now) it.remove();
        }
    }
}
