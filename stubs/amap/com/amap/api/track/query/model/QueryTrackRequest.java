// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
// The nine trailing ints (correction, paging and such options) are taken and not used.
package com.amap.api.track.query.model;

public class QueryTrackRequest {
    public final long serviceId;
    public final long terminalId;
    public final long trackId;
    public final long startTime;
    public final long endTime;

    public QueryTrackRequest(long serviceId, long terminalId, long trackId, long startTime, long endTime,
                             int a, int b, int c, int d, int e, int f, int g, int h, int i) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.trackId = trackId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
