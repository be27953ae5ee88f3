package com.daltedor.huosuda_server.bean;

/**
 * Body of a roadtrace_properDelivery message: a delivery confirmed by the server at timeStamp,
 * numbered by sequence within the track.
 */
public class TransportProperDelivery {
    /**
     * The boxed ids stay null unless set, while timeStamp defaults to 0.
     */
    private Long transportId;
    private Long trackId;
    private long timeStamp;
    private Long sequence;

    public void setTransportId(Long transportId) {
        this.transportId = transportId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }
}
