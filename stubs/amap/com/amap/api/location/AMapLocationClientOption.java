// Stand-in for the AMap location SDK (com.amap.api.location): the options this app sets; the client
// reads the interval, once-only and need-address settings, the others are only kept.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only the high-accuracy mode exists in this stub; the real enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean gpsFirst, onceLocationLatest, sensorEnable, wifiScan = true, cacheEnable = true;
    long httpTimeOut = 30000;

    public static void setLocationProtocol(AMapLocationProtocol p) { protocol = p; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }

    public AMapLocationClientOption setGpsFirst(boolean b) { gpsFirst = b; return this; }

    public AMapLocationClientOption setHttpTimeOut(long ms) { httpTimeOut = ms; return this; }

    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }

    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }

    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }

    public AMapLocationClientOption setOnceLocationLatest(boolean b) { onceLocationLatest = b; return this; }

    public AMapLocationClientOption setSensorEnable(boolean b) { sensorEnable = b; return this; }

    public AMapLocationClientOption setWifiScan(boolean b) { wifiScan = b; return this; }

    public AMapLocationClientOption setLocationCacheEnable(boolean b) { cacheEnable = b; return this; }
}
