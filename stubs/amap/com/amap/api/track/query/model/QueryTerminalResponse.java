// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
    private final long tid;

    /** tid 0: no terminal of that name. */
    public QueryTerminalResponse(long tid) {
        this.tid = tid;
    }

    public boolean isTerminalExist() { return tid != 0; }

    public long getTid() { return tid; }
}
