/*
 * Runs one task from start to end on the map screen. The driver has a task through the depot and
 * two points, GPS is on, and the device is placed at the depot. The test goes from the order tab's
 * go button to the map and waits for the first status label and a navigation path. It steps the
 * status button past the depot and delivers at the first point with a photo. After that the route
 * must shrink to the last point, and the delivery must reach the server. The history shows the
 * geocoded address, and a last status tap finishes the task. The task object from assignTrack is
 * read again after each step to check the server's status.
 */
package com.daltedor.huosuda_server.transport;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.DeliveredActivity;
import com.daltedor.huosuda_server.view.HitDotHistoryActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MapActivity;
import com.daltedor.huosuda_server.view.OrderFinishActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.transport.TransportUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the map: the route through the task's points, arriving at and leaving the depot, a delivery with a photo, the history, the end. */
@RunWith(RobolectricTestRunner.class)
public class MapTransportTest extends AppTestBase {
    @Test
    public void routeArriveLeaveDeliverHistoryAndFinish() throws Exception {
        String phone = "13920000201";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // The same object is read at later steps to check "running" and "finished", so the server
        // updates this instance as the task moves on.
        JsonObject task = server.assignTrack(phone, "高新专线", "2031-06-01", DEPOT, POINT_1, POINT_2);
        locationOn();
        // Placed before login, so the first fix the app sees is the depot.
        at(DEPOT);
        HomeTableActivity home = home(phone, "secret1");
        settle();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.order);
        click(home, R.id.today);
        // Row 0 is the first order; tapInRow asks the adapter for position 1 to skip the list
        // header.
        tapInRow(home, R.id.xListView, 0, R.id.go);
        // The controller is kept so the map can be paused and resumed after the delivery screen
        // closes.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MapActivity map = controller.get();
        // Polls the main thread in 100 ms steps for up to 15 s, because the label and the route
        // arrive asynchronously.
        waitFor(() -> "到达仓库".equals(text(map, R.id.status)) && AMapNavi.getInstance(map).getNaviPath() != null);
        List<NaviLatLng> route = AMapNavi.getInstance(map).getNaviPath().getPoints();
        assertEquals(4, route.size()); // from here by the depot and the first point to the last
        // Positions 2 and 3 must be the two delivery points, matched on latitude within 1e-9.
        assertEquals(POINT_1[0], route.get(2).getLatitude(), 1e-9);
        assertEquals(POINT_2[0], route.get(3).getLatitude(), 1e-9);

        map.findViewById(R.id.status).performClick();
        waitFor(() -> "离开仓库".equals(text(map, R.id.status)));
        // The first status tap must have reached the server before the label changed.
        assertEquals("running", task.get("status").getAsString());
        map.findViewById(R.id.status).performClick();
        waitFor(() -> "配送完成".equals(text(map, R.id.status)));

        // The device moves to the first point before the delivery screen opens, so that screen
        // sees the driver there.
        at(POINT_1);
        click(map, R.id.delivered);
        DeliveredActivity delivered = next(map, DeliveredActivity.class);
        idle(300);
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.arrive).getVisibility());
        click(delivered, R.id.arrive);
        // The submit button is checked only after the arrive tap, which is what makes it visible.
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.submit).getVisibility());
        assertEquals("高新专线配送点1", text(delivered, R.id.address));
        click(delivered, R.id.delivered);
        GridView photos = (GridView) delivered.findViewById(R.id.noScrollgridview);
        // Item 0 of the photo grid starts the image picker, which is answered like a picker
        // result.
        photos.performItemClick(null, 0, 0);
        Intent pick = shadowOf(delivered).getNextStartedActivity();
        shadowOf(delivered).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo(delivered.getCacheDir(), "delivered.jpg")));
        click(delivered, R.id.submit);
        assertTrue(delivered.isFinishing());

        controller.pause().resume(); // back on the map: only the last point is left to go to
        // Two points now: the current position and the last point, since the first point is
        // delivered.
        waitFor(() -> AMapNavi.getInstance(map).getNaviPath() != null
                && AMapNavi.getInstance(map).getNaviPath().getPoints().size() == 2);
        String trackId = task.get("trackId").getAsString();
        waitFor(() -> server.traced(trackId).getAsJsonArray("properDeliveries").size() == 1); // over the trace socket
        click(map, R.id.more);
        HitDotHistoryActivity history = next(map, HitDotHistoryActivity.class);
        idle(300);
        // Both addresses equal ADDRESS because locationOn makes the geocoder return that one
        // address for any position.
        assertEquals(ADDRESS, text(history, R.id.arrive_address));
        assertEquals(ADDRESS, text(history, R.id.leave_address));
        // One row, for the single delivery made.
        assertEquals(1, ((ListView) history.findViewById(R.id.list)).getAdapter().getCount());

        map.findViewById(R.id.status).performClick();
        // The last status tap closes the map, which opens the finish screen.
        waitFor(map::isFinishing);
        OrderFinishActivity finish = next(map, OrderFinishActivity.class);
        idle(300);
        assertEquals("配送完成", text(finish, R.id.title));
        // The price and line name on the finish screen come from the task as the server sent it.
        assertEquals("300.00", text(finish, R.id.price));
        assertEquals("高新专线", text(finish, R.id.lineName));
        assertEquals("finished", task.get("status").getAsString());
    }
}
