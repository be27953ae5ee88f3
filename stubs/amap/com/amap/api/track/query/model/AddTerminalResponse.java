// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track.query.model;

public class AddTerminalResponse extends BaseResponse {
    private final long tid;

    public AddTerminalResponse(long tid) {
        this.tid = tid;
    }

    public long getTid() { return tid; }
}
