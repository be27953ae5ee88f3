package com.daltedor.huosuda_server.transport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static com.daltedor.huosuda_server.Ui.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the transport tests share: the home screen after login, and reading and pulling the order lists. */
final class TransportUi {
    /**
     * Each point is {latitude, longitude}, and the points lie north of the depot, one after the
     * other.
     */
    static final double[] DEPOT = {34.2600, 108.9400};
    static final double[] POINT_1 = {34.3000, 108.9500};
    static final double[] POINT_2 = {34.3400, 108.9700};
    /** Where the device's geocoder says the driver is. */
    static final String ADDRESS = "陕西省西安市雁塔区科技路1号";

    /**
     * Elapsed-realtime stamp of the last simulated fix, in nanoseconds; it is static, so it keeps
     * growing across tests in one run.
     */
    private static long lastFix;

    private TransportUi() {
    }

    /** Taps the view and waits only until the replies it asked for are in (Ui.tap waits 2 s at least). */
    static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        idle(300);
    }

    /** The rows the list shows (its header and footer left out). */
    static int rows(Activity a, int listId) {
        // The wrapped adapter's count leaves out the header and footer views.
        ListView list = (ListView) a.findViewById(listId);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A text of the list's row (0 is the first order), as its adapter shows it. */
    static String rowText(Activity a, int listId, int row, int textId) {
        ListView list = (ListView) a.findViewById(listId);
        // Position 0 of the outer adapter is the list header, hence row + 1.
        View view = list.getAdapter().getView(row + 1, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    /** Taps a button of the list's row (0 is the first order), as its adapter binds it. */
    static void tapInRow(Activity a, int listId, int row, int viewId) throws InterruptedException {
        ListView list = (ListView) a.findViewById(listId);
        list.getAdapter().getView(row + 1, null, list).findViewById(viewId).performClick();
        idle(300);
    }

    /** Turns the device's GPS on and lets the app use it. */
    static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions come first, then the GPS provider, then the geocoder's answer for every
        // lookup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, ADDRESS);
        // Every reverse lookup answers with ADDRESS.
        shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** The device's GPS finds it at the point {latitude, longitude}. */
    static void at(double[] point) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setAccuracy(5);
        // Fixes closer together than the app's 2 s interval would not be handed on.
        lastFix = Math.max(SystemClock.elapsedRealtimeNanos(), lastFix + 3_000_000_000L);
        fix.setElapsedRealtimeNanos(lastFix);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        idle(100);
    }

    /** Waits up to 15 s, running the main thread, until the condition holds (socket replies come on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 150 rounds of 100 ms make the 15 s limit.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        // Checked once more so that a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the list's row (0 is the first order). */
    static void tapRow(Activity a, int listId, int row) {
        ListView list = (ListView) a.findViewById(listId);
        // The click passes no view, and both position and id skip the header.
        list.performItemClick(null, row + 1, row + 1);
    }

    /** Pulls the list down from its top and lets go. */
    static void pull(Activity a, int listId) throws InterruptedException {
        ListView list = (ListView) a.findViewById(listId);
        // Presses at y 0, drags to y 600 and lets go, all at x 10.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        idle(300);
    }

    /** Taps the list's "more" footer. */
    static void more(Activity a, int listId) throws InterruptedException {
        // The footer lies inside the list view.
        a.findViewById(listId).findViewById(R.id.xlistview_footer_content).performClick();
        idle(300);
    }
}
