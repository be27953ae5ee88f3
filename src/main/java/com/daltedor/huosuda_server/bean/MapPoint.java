package com.daltedor.huosuda_server.bean;

/**
 * One GPS point: longitude, latitude and the time it was taken (milliseconds). distance is the
 * distance in metres from the previous kept point. Sent as JSON inside heartbeats and traces.
 */
public class MapPoint {
    private double longitude;
    private double latitude;
    private long time;
    /**
     * Stays 0 until setDistance is called.
     */
    private double distance;

    /**
     * Longitude comes before latitude here.
     */
    public MapPoint(double longitude, double latitude, long time) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
