/*
 * Describes one transport state change: the transport and track ids, a state string, an address, a
 * MapPoint location, a timestamp and a schedule type. The string constants are the state values,
 * and SIGN_TIME_RESP lists three named time conditions.
 */
package com.daltedor.huosuda_server.bean;

public class TransportState {

    /**
     * These are plain strings, so setState accepts any text, not only these constants.
     */
    public static final String LEAVED_DEPORT = "leavedDepot";
    public static final String ARRIVAL_DEPORT = "arrivalDepot";
    //自动发起的到达操作
    public static final String AUTO_ARRIVAL_DEPORT = "autoArrivalDepot";
    //揽件离开、落地到达、返回揽件网点
    public static final String LEAVED_TRANSPORT = "leavedTransport";
    public static final String ARRIVAL_TRANSPORT = "arrivalTransport";
    public static final String BACKED_DEPORT = "backedDepot";
    //开始揽件 开始留轨迹 GPS
    public static final String BEGIN_TRANSPORT_TRACER = "transportTrace";
    //揽件、送货完成
    public static final String FINISHED_TRANSPORT = "finishedTransport";
    public static final String CANCELED = "canceled";

    public long getTransportId() {
        return transportId;
    }

    public void setTransportId(long transportId) {
        this.transportId = transportId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MapPoint getLocation() {
        return location;
    }

    public void setLocation(MapPoint location) {
        this.location = location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * After the no-argument constructor both ids are 0 and the reference fields are null.
     */
    private long transportId;
    private long trackId;
    private String state;
    private String address;
    private MapPoint location;
    private long timestamp;
    /**
     * wait for define
     */
    private String scheduleType;

    /**
     * Only the constant names are defined; nothing in this class produces or reads them.
     */
    public enum SIGN_TIME_RESP {
        //2小时前
        twoHoursBeforeStartTime,
        //订单已超过1小时
        oneHourAfterEndTime,
        //无效时间
        invalidTime
    }

    public TransportState() {
    }

    /**
     * The only way to set scheduleType, which has no getter or setter; the no-argument constructor
     * leaves it null.
     */
    public TransportState(long transportId, long trackId, String state, String address, MapPoint location, long timestamp, String scheduleType) {
        this.transportId = transportId;
        this.trackId = trackId;
        this.state = state;
        this.address = address;
        this.location = location;
        this.timestamp = timestamp;
        this.scheduleType = scheduleType;
    }
}
