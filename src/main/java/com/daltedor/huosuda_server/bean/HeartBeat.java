/*
 * Carries one periodic report: a token, a MapPoint location and a sequence number, with a getter
 * and a setter for each, and no method here checks or combines the values.
 */
package com.daltedor.huosuda_server.bean;

public class HeartBeat {
    private String token;
    private MapPoint location;
    private long sequence;//数据id，用于定位数据

    public HeartBeat() {
    }

    public HeartBeat(String token, MapPoint location, long sequence) {
        this.token = token;
        this.location = location;
        this.sequence = sequence;
    }

    /**
     * Leaves sequence at its default of 0, so a report built this way cannot be told apart from
     * one whose sequence really is 0.
     */
    public HeartBeat(String token, MapPoint location) {
        this.token = token;
        this.location = location;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MapPoint getLocation() {
        return location;
}

    public void setLocation(MapPoint location) {
        this.location = location;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

}
