// Stand-in for the AMap search SDK (com.amap.api.services): reverse geocoding handed to
// android.location.Geocoder on a worker thread; the answer reaches the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static Geocoder geocoder;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one android Geocoder that the AMap stand-ins ask, so a run can feed it addresses. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The address is the lines of the first address found, joined: code 1000; "" and code -1 when none. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                int code = -1;
                try {
                    // The query's radius and coordinate type are ignored here, unlike the AMap
                    // search, which uses them for range and coordinate system.
                    List<Address> found = geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                            sb.append(found.get(0).getAddressLine(i));
                        }
                        text = sb.toString();
                        code = 1000;
                    }
                } catch (IOException e) {
                    // no address: "" and -1
                }
                final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text));
                final int rCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRegeocodeSearched(result, rCode);
                    }
                });
            }
        }).start();
    }
}
