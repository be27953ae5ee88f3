/*
 * Small shared helpers: the device's IPv4 address, masking part of a string, empty checks and
 * joining a list.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class Utils {

    /** The first non-loopback IPv4 address of the device, or null when it has none. */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them and
            // the first match wins, so with several active networks the result depends on that
            // order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The text with the characters from start (inclusive) to end (exclusive) replaced by '*'. */
    public static String getStarString(String content, int start, int end) {
        StringBuilder sb = new StringBuilder(content);
        // The loop stops at the text's end, so an end past it is clipped: "13812345678" with 3 and
        // 7 gives "138****5678".
        for (int i = start; i < end && i < sb.length(); i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items, so ["a","b"] with "," gives "a,b".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
