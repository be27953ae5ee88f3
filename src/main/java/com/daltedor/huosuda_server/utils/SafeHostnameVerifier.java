/*
 * Checks HTTPS host names by delegating every call to the platform's default verifier used by
 * HttpsURLConnection.
 */
package com.daltedor.huosuda_server.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * okhttp的主机名验证，交由系统默认验证器处理
 */
public class SafeHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
