// Stand-in for the AMap map SDK (com.amap.api.maps): keeps the markers and polylines added to it and
// the camera it is moved to, and tells the listeners on the main thread. Screen positions use a plain
// Web Mercator projection (256 px tiles) centred on the camera target in the middle of the view.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    AMap(FrameLayout view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(this); }

    /**
     * Returns every added marker as the live list, while the real call lists only the markers now
     * on screen.
     */
    public List<Marker> getMapScreenMarkers() { return markers; }

    public List<Polyline> getPolylines() { return polylines; }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { loadedListener = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Jumps at once just like moveCamera, while the real call animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) {
            double[] a = world(update.bounds.southwest), b = world(update.bounds.northeast);
            double[] c = unworld((a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
            target = new LatLng(c[0], c[1]);
            double fit = Math.min((view.getWidth() - 2.0 * update.padding) / Math.abs(a[0] - b[0]),
                    (view.getHeight() - 2.0 * update.padding) / Math.abs(a[1] - b[1]));
            if (fit > 0 && !Double.isInfinite(fit)) {
                zoom = (float) (Math.log(fit / 256) / Math.log(2));
            }
        }
        final CameraPosition position = new CameraPosition(target, zoom, camera.bearing);
        camera = position;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /** Shows the adapter's view for this marker on top of the map. */
    public void showInfoWindow(Marker marker) {
        // Without an adapter nothing is shown here, while the real map shows its own window with
        // the marker's title.
        if (infoWindowAdapter == null) return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = window;
        if (window != null) {
            if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        }
    }

    void loaded() {
        if (loadedListener != null) loadedListener.onMapLoaded();
    }

    /** A tap goes to the marker nearest to it within 30 px, the last added first. */
    void click(float x, float y) {
        Marker hit = null;
        double best = 30 * 30;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = m.getPixels() != null ? m.getPixels() : m.getPosition() != null ? toScreen(m.getPosition()) : null;
            if (p == null) continue;
            double d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
            if (d < best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null && markerListener != null) markerListener.onMarkerClick(hit);
    }

    Point toScreen(LatLng position) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double[] c = world(camera.target), p = world(position);
        return new Point((int) Math.round(view.getWidth() / 2.0 + (p[0] - c[0]) * scale),
                (int) Math.round(view.getHeight() / 2.0 + (p[1] - c[1]) * scale));
    }

    private static double[] world(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static double[] unworld(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new double[]{lat, x * 360 - 180};
    }
}
