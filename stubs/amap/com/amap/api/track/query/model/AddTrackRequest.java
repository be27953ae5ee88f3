// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track.query.model;

public class AddTrackRequest {
    public final long serviceId;
    public final long terminalId;

    public AddTrackRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }
}
