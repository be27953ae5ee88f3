/*
 * Pairs a trackId with a lieyingTrackId and prints both through toString.
 */
package com.daltedor.huosuda_server.bean;

public class LieYingTrack {
    /**
     * Both ids are boxed Longs, so they stay null after the no-argument constructor and toString
     * then prints "trackId=null".
     */
    private Long trackId;

    public Long getTrackId() {
        return trackId;
    }
    private Long lieyingTrackId;
    public LieYingTrack () {
    }
    public LieYingTrack (Long trackId, Long lieyingTrackId) {
        this.trackId = trackId;
        this.lieyingTrackId = lieyingTrackId;
    }
    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
    public Long getLieyingTrackId() {
        return lieyingTrackId;
    }
    public void setLieyingTrackId(Long lieyingTrackId) {
        this.lieyingTrackId = lieyingTrackId;
    }

    @Override
    public String toString() {
        // For ids 5 and 9 this gives LieYingTrack{trackId=5, lieyingTrackId=9}.
        return "LieYingTrack{" +
                "trackId=" + trackId +
                ", lieyingTrackId=" + lieyingTrackId +
                '}';
    }
}
