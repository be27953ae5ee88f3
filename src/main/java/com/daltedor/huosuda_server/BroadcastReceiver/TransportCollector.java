/*
 * Turns raw position fixes into numbered location batches for the trace sender. collect keeps a
 * fix only when it lies more than 5 metres from the last kept point and records that gap on it; it
 * also moves a map marker for any shift over 0.1 metres. collectLocations wraps the kept points
 * into one message and saves it under transportId_trackId_number. It then saves that number under
 * the collector key, which TraceBroadcaster reads to know what to send. Both methods lock the
 * instance, so a batch is never taken while a point is being added.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.location.Location;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.RoadTraceMessage;
import com.daltedor.huosuda_server.bean.TransportLocation;
import com.daltedor.huosuda_server.bean.TransportLocationState;
import com.daltedor.huosuda_server.utils.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

public class TransportCollector {
    private static final String TAG = "ws:TransportCollector";

    /**
     * Minimum gap in metres between kept points, as measured by Location.distanceBetween.
     */
    private static double MAX_DISTANCE = 5;

    private List<MapPoint> points;

    /**
     * Last saved batch number, resumed from the collector key so numbering continues across
     * instances.
     */
    private long sequence;
    private long transportId;
    private long trackId;
    /**
     * Reference point: the first fix, then the last kept one.
     */
    private MapPoint point;
    private AMap map;
    private Marker moveMarker;


    public TransportCollector(AMap aMap,long transportId, long trackId) {

        this.transportId = transportId;
        this.trackId = trackId;
        points = new LinkedList<>();
        this.map = aMap;

        sequence = SharedPreferences.getInstance().getLong("collector_" + transportId + "_" + trackId);
    }



    public void collect(MapPoint point) {
        Log.i(TAG, "collect: point=" + new Gson().toJson(point));
        synchronized (this) {
            // The first fix only sets the reference; it is neither kept nor drawn.
            if (points.isEmpty() && this.point == null) {
                this.point = point;
            } else {
                // Distance is measured from the last kept point, not the previous fix, so slow
                // drift adds up. Example: fixes 3 m, 4 m and then 6 m from the reference keep only
                // the third.
                double distance = distance(point, this.point);
                //坐标移动
                if(distance>0.1){
                    moveMarker(point);
                }
                if (distance > MAX_DISTANCE) {
                    point.setDistance(distance);
                    points.add(point);
                    this.point = point;
                }
            }
        }
    }

    /**
     * Replaces the single marker and centres the camera on it at zoom 15.
     */
    private void  moveMarker(MapPoint point) {
        LatLng movePoint = new LatLng(point.getLatitude(), point.getLongitude());
        if (moveMarker!=null) {
            moveMarker.remove();
        }
        moveMarker = map.addMarker(new MarkerOptions().position(movePoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_bus)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 15f));
    }

    public boolean collectLocations() {
        boolean hasValue = false;
        synchronized (this) {
            // An empty batch saves nothing, keeps the number and returns false.
            if (points != null && !points.isEmpty()) {
                sequence++;
                TransportLocation location = new TransportLocation(transportId, trackId, sequence, distances(points), points);
                // A fresh list starts the next batch; the old one goes into the message.
                points = new LinkedList<>();
                // The first batch of a track is marked as departure, later ones as running.
                if (sequence == 1) {
                    location.setState(TransportLocationState.TRANSPORT_DEPORT.toString());
                } else {
                    location.setState(TransportLocationState.TRANSPORT_RUNNING.toString());
                }
                hasValue = true;
                RoadTraceMessage<TransportLocation> roadLocation = new RoadTraceMessage<>(
                        RoadTraceMessage.ROADTRACE_TRANSPORT, SharedPreferences.getInstance().getString("myToken"),
                        location);
                // The record is saved before its number is published, so a sender that sees the
                // new number finds the record.
                SharedPreferences.getInstance().setString(transportId + "_" + trackId + "_" + sequence, new Gson().toJson(roadLocation));
                SharedPreferences.getInstance().setLong("collector_" + transportId +"_"+ trackId, sequence);

            }

        }
        return hasValue;
    }

    /**
     * Sums the per-point gaps set in collect, giving the batch's path length in metres.
     */
    private double distances(List<MapPoint> points) {
        double result = 0;
        for (MapPoint point : points) {
            double distance = point.getDistance();
            result += distance;
        }
        return result;
    }

    private double distance(MapPoint point, MapPoint point1) {
        float[] results = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(), point1.getLatitude(), point1.getLongitude(),
                results);
        return results[0];
    }
}
