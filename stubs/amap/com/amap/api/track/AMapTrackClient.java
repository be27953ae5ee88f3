// Stand-in for the AMap track SDK (com.amap.api.track): the vendor's track service kept in memory for
// the process (terminals per service, tracks per terminal, their points). Gathering takes the fixes of
// Android's LocationManager into the current track. Every answer reaches its listener on the main thread.
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    /** "serviceId/terminalName" to terminal id. */
    private static final Map<String, Long> terminals = new HashMap<>();
    /** Track id to "serviceId/terminalId", and to its points. */
    private static final Map<Long, String> trackOwners = new LinkedHashMap<>();
    /**
     * Terminals, tracks and points live only in these static maps for the process, shared by every
     * client; the SDK keeps them on the vendor's server, so here nothing survives a restart of the
     * process.
     */
    private static final Map<Long, List<Point>> trackPoints = new HashMap<>();
    private static long lastId;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int gatherSeconds = 5, packSeconds = 30;
    private TrackParam running;
    private long trackId;
    private LocationListener gatherer;

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The pack interval is stored but never used: each fix is added to its track at once, where
     * the SDK packs points and uploads them once per pack interval.
     */
    public void setInterval(int gatherSeconds, int packSeconds) {
        this.gatherSeconds = gatherSeconds;
        this.packSeconds = packSeconds;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        Long tid;
        synchronized (terminals) {
            tid = terminals.get(request.serviceId + "/" + request.terminalName);
        }
        final QueryTerminalResponse response = new QueryTerminalResponse(tid == null ? 0 : tid);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        long tid;
        synchronized (terminals) {
            tid = ++lastId;
            terminals.put(request.serviceId + "/" + request.terminalName, tid);
        }
        final AddTerminalResponse response = new AddTerminalResponse(tid);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(response);
            }
        });
    }

    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        long trid;
        synchronized (terminals) {
            trid = ++lastId;
            trackOwners.put(trid, request.serviceId + "/" + request.terminalId);
            trackPoints.put(trid, new ArrayList<Point>());
        }
        final AddTrackResponse response = new AddTrackResponse(trid);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(response);
            }
        });
    }

    /** The asked track of the terminal, with its points between the start and end times. */
    public void queryTerminalTrack(QueryTrackRequest request, final OnTrackListener listener) {
        List<Track> tracks = new ArrayList<>();
        synchronized (terminals) {
            if ((request.serviceId + "/" + request.terminalId).equals(trackOwners.get(request.trackId))) {
                List<Point> points = new ArrayList<>();
                for (Point p : trackPoints.get(request.trackId)) {
                    if (p.getTime() >= request.startTime && p.getTime() <= request.endTime) points.add(p);
                }
                tracks.add(new Track(points));
            }
        }
        final QueryTrackResponse response = new QueryTrackResponse(tracks);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTrackCallback(response);
            }
        });
    }

    /** 2005: the service started; 2007: it was running already. */
    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status = running == null ? 2005 : 2007;
        running = param;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(status, status == 2005 ? "service started" : "service already started");
            }
        });
    }

    /** 2014: the service (and its gathering) stopped. */
    public void stopTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        removeGatherer();
        running = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTrackCallback(2014, "service stopped");
            }
        });
    }

    /** 2010: gathering into the track id started; 2009: it was gathering already. */
    public void startGather(final OnTrackLifecycleListener listener) {
        final int status = gatherer == null ? 2010 : 2009;
        if (gatherer == null) {
            final long trid = trackId;
            synchronized (terminals) {
                if (!trackOwners.containsKey(trid)) {
                    trackOwners.put(trid, running.serviceId + "/" + running.terminalId);
                    trackPoints.put(trid, new ArrayList<Point>());
                }
            }
            gatherer = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    synchronized (terminals) {
                        trackPoints.get(trid).add(new Point(fix.getLatitude(), fix.getLongitude(), fix.getTime()));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherSeconds * 1000L, 0, gatherer, Looper.getMainLooper());
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, gatherSeconds * 1000L, 0, gatherer, Looper.getMainLooper());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(status, status == 2010 ? "gather started" : "gather already started");
            }
        });
    }

    /** 2013: gathering stopped. */
    public void stopGather(final OnTrackLifecycleListener listener) {
        removeGatherer();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(2013, "gather stopped");
            }
        });
    }

    private void removeGatherer() {
        if (gatherer != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gatherer);
            gatherer = null;
        }
    }
}
