// Stand-in for the OkGo HTTP library (com.lzy.okgo): cache modes; the stand-in never caches.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
