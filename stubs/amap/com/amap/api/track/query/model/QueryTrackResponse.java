// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.Track;

import java.util.List;

public class QueryTrackResponse extends BaseResponse {
    private final List<Track> tracks;

    public QueryTrackResponse(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() { return tracks; }
}
