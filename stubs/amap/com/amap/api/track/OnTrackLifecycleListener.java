// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
package com.amap.api.track;

public interface OnTrackLifecycleListener {
    void onBindServiceCallback(int status, String message);

    void onStartTrackCallback(int status, String message);

    void onStopTrackCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);
}
