/*
 * Each of the four track SDK callbacks does nothing. A subclass, often an anonymous one, overrides
 * only the response it waits for and silently ignores the others.
 */
package com.daltedor.huosuda_server.lieyingTrace.util;

import com.amap.api.track.OnTrackListener;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

/**
 * Empty implementations of every query callback, so subclasses override only the ones they need.
 */
public class SimpleOnTrackListener implements OnTrackListener {
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

    }

    @Override
    public void onAddTrackCallback(AddTrackResponse addTrackResponse) {

    }

    @Override
    public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {

    }
}
