package com.daltedor.huosuda_server.utils.map;

/**
 * Text helpers for the navigation panel.
 */
public class NaviUtil {

    /**
     * Distances under a kilometre in metres, others in kilometres with one decimal: 850 gives
     * "850米", 1520 gives "1.5公里".
     */
    public static String formatKM(int meters) {
        // Exactly 1000 goes to kilometres as "1.0公里"; negative values stay in metres.
        if (meters < 1000) {
            return meters + "米";
        }
        // One decimal is kept: 1049 gives "1.0公里".
        return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000.0);
    }
}
