// Stand-in for the AMap location SDK (com.amap.api.location): hands the GPS and network fixes of
// Android's LocationManager to the listener on the main thread, with the address from
// android.location.Geocoder (GeocodeSearch.geocoder) when the option asks for one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (option.onceLocation) {
                stopLocation();
            }
            // The fix keeps Android's raw coordinates unchanged, while the real client reports
            // GCJ-02 coordinates inside mainland China.
            AMapLocation location = new AMapLocation(fix);
            if (option.needAddress) {
                try {
                    List<Address> found = GeocodeSearch.geocoder(context)
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        location.province = text(a.getAdminArea());
                        location.city = text(a.getLocality());
                        location.district = text(a.getSubLocality());
                        location.address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "";
                        location.description = text(a.getFeatureName());
                    }
                } catch (IOException e) {
                    location.errorInfo = e.getMessage();
                }
            }
            if (listener != null) {
                listener.onLocationChanged(location);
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Asks the GPS and network providers for fixes every option interval; a refusal comes back as an error fix. */
    public void startLocation() {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, updates, Looper.getMainLooper());
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0, updates, Looper.getMainLooper());
            started = true;
        } catch (RuntimeException e) {
            manager.removeUpdates(updates);
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(LocationManager.GPS_PROVIDER, 12, String.valueOf(e.getMessage())));
            }
        }
    }

    public void stopLocation() {
        if (started) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
