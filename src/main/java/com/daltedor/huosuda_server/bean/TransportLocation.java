package com.daltedor.huosuda_server.bean;

import java.util.List;

/**
 * One numbered record of a transport's trace: the points gathered since the last record, their
 * total distance in metres, and the state ("arrived" for the first record, then "running").
 */
public class TransportLocation {
    private long transportId;
    private long trackId;
    private long sequence;
    private double distance;
    private List<MapPoint> points;
    /**
     * state is not set by the constructor. It stays null until setState is called, so set it
     * before sending: "arrived" for the first record.
     */
    private String state;

    public TransportLocation(long transportId, long trackId, long sequence, double distance, List<MapPoint> points) {
        this.transportId = transportId;
        this.trackId = trackId;
        this.sequence = sequence;
        this.distance = distance;
        this.points = points;
    }

    public void setState(String state) {
        this.state = state;
    }
}
