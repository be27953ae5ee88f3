/*
 * Implements every OnTrackLifecycleListener callback as an empty method, so subclasses such as the
 * listener in LieYingTrackClient override only the callbacks they need and ignore the rest.
 */
package com.daltedor.huosuda_server.lieyingTrace.util;

import com.amap.api.track.OnTrackLifecycleListener;

public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener{
    @Override
    public void onBindServiceCallback(int status, String message) {

    }

    @Override
    public void onStartTrackCallback(int status, String message) {

    }

    @Override
    public void onStopTrackCallback(int status, String message) {

    }

    @Override
    public void onStartGatherCallback(int status, String message) {

    }

    @Override
    public void onStopGatherCallback(int status, String message) {

    }
}
