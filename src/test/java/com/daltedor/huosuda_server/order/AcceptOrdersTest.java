/*
 * Exercises the grab-order tab for a driver whose usual area matches the published orders. After
 * login the list holds both orders, and the banner moves to its second page after three seconds.
 * Feeding a GPS fix and releasing the toggle starts accepting orders: the driver's position
 * reaches the server, and a newly published order arrives at the top of the list and plays the
 * hint sound. Map mode shows a panel for an order, and turning accepting off hides that panel
 * again. The helpers transports, touchUp and feed have package access.
 */
package com.daltedor.huosuda_server.order;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.SoundPlayUtils;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accepting orders on the grab tab: the switch and its heartbeat, the pushed orders in list and map mode, the banner. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrdersTest extends AppTestBase {

    @Test
    public void switchSendsPositionListsOrdersAndRingsForNewOnes() throws Exception {
        String phone = "13910000101";
        String area = "陕西省,西安市,雁塔区";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // The usual area string matches the area the orders are published to, which puts them in
        // this driver's list.
        server.account(phone).addProperty("usualRunArea", area);
        String first = server.publishOrder(area, "D11", "雁塔一号线", "128").get("id").getAsString();
        String second = server.publishOrder(area, "D12", "雁塔二号线", "96").get("id").getAsString();
        // The stored "sound" key is removed before login so the hint sound check does not depend
        // on a value left behind.
        SharedPreferences.getInstance().removeKey("sound");
        HomeTableActivity home = home(phone, "secret1");
        settle();
        TextView toggle = home.findViewById(R.id.pro_order_text);
        assertEquals("开始接单", toggle.getText().toString());
        assertTrue(transports(home).containsAll(Arrays.asList(first, second)));
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Advancing the main looper three seconds lets the banner's timer move it from page 0 to
        // page 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        // The fix is fed before the toggle so a position is already known when accepting starts;
        // the latitude is then compared with a 1e-9 tolerance.
        feed(34.2231, 108.9486);
        // The toggle is driven by a raw ACTION_UP touch event rather than performClick.
        touchUp(toggle);
        settle();
        assertEquals("接单中", toggle.getText().toString());
        assertEquals(34.2231, server.account(phone).getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);

        // Dispatch publishes a new order in the area; the push brings it to the tab by itself.
        JsonObject pushed = server.publishOrder(area, "D12", "雁塔三号线", "150");
        settle();
        // The pushed order is expected at index 0, above the two orders that were already listed.
        assertEquals(pushed.get("id").getAsString(), transports(home).get(0));
        // The check is made against the static SoundPlayUtils.mSoundPlayer and the order_hint raw
        // resource.
        assertTrue(shadowOf(SoundPlayUtils.mSoundPlayer).wasResourcePlayed(R.raw.order_hint));

        tap(home, R.id.map_model);
        View panel = home.findViewById(R.id.rop_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The map panel is expected to show the first order published, not the pushed one.
        assertEquals(first, ((TextView) panel.findViewById(R.id.transport)).getText().toString());
        touchUp(toggle);
        settle();
        assertEquals("开始接单", toggle.getText().toString());
        // Turning accepting off also hides the map panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The transport numbers of the order list's rows, top first. */
    static List<String> transports(Activity home) {
        // Every adapter position is visited, including header and footer rows.
        ListView list = home.findViewById(R.id.order_list);
        ListAdapter adapter = list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows that are null or have no transport view are skipped, so the list holds only
            // order rows.
            if (row != null && row.findViewById(R.id.transport) != null) {
                ids.add(((TextView) row.findViewById(R.id.transport)).getText().toString());
            }
        }
        return ids;
    }

    static void touchUp(View view) {
        // The arguments are down time 0, event time 0, ACTION_UP, x 0, y 0 and meta state 0, so
        // only the action matters here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A GPS fix of the device, which the location stand-in hands to the app. */
    static void feed(double latitude, double longitude) {
        // Robolectric's LocationManager shadow hands the fix to the listeners registered with it.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix's time is set to now so it counts as a current fix.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Idling the main looper runs the location callbacks before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }
}
