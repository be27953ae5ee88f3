// Stand-in for the AMap track SDK (com.amap.api.track): only the members this app calls.
// What every answer holds; the in-memory service always answers, so never an error.
package com.amap.api.track.query.model;

public class BaseResponse {
    public boolean isSuccess() { return true; }

    public String getErrorMsg() { return null; }
}
