package com.daltedor.huosuda_server.transport;

import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.BroadcastReceiver.TraceBroadcaster;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.utils.MapUsage;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.MapActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static com.daltedor.huosuda_server.Ui.idle;
import static com.daltedor.huosuda_server.Ui.logIn;
import static com.daltedor.huosuda_server.transport.TransportUi.*;
import static org.junit.Assert.assertEquals;

/** Trace upload: the positions the device finds during a task go over the trace socket and stay with the server. */
@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest extends AppTestBase {
    @Test
    public void positionsReachServerAndAreAcknowledged() throws Exception {
        String phone = "13920000301";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        JsonObject task = server.assignTrack(phone, "曲江线", "2031-07-01", DEPOT, POINT_1);
        String trackId = task.get("trackId").getAsString();
        locationOn();
        at(DEPOT);
        logIn(phone, "secret1");
        // As the order list's "go" button opens the map for a waiting task.
        Intent go = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("trackId", Long.valueOf(trackId)).putExtra("status", "waiting")
                .putExtra("currentIndex", 0).putExtra(MapUsage.USAGE_KEY, MapUsage.DRIVER_START);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, go).setup().get();
        waitFor(() -> AMapNavi.getInstance(map).getNaviPath() != null // this task's route: the trace starts with it
                && AMapNavi.getInstance(map).getNaviPath().getPoints().size() == 3);
        idle(200);

        at(new double[]{34.2610, 108.9410});
        at(new double[]{34.2620, 108.9420});
        at(new double[]{34.2630, 108.9430});
        // What the broadcaster's minute tick does, which a test can't wait for: pack the positions, send them.
        App.getInstance().collectTransportLocation();
        Field broadcaster = MapActivity.class.getDeclaredField("broadcaster");
        broadcaster.setAccessible(true);
        ((TraceBroadcaster) broadcaster.get(map)).sendPoint();

        waitFor(() -> server.traced(trackId).getAsJsonArray("locations").size() == 1);
        JsonArray points = server.traced(trackId).getAsJsonArray("locations").get(0).getAsJsonObject()
                .getAsJsonArray("points");
        assertEquals(2, points.size()); // the first fix is only where the track starts from
        assertEquals(34.2630, points.get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        String cursor = "sender_" + task.get("id").getAsString() + "_" + trackId;
        waitFor(() -> SharedPreferences.getInstance().getLong(cursor) == 1); // acknowledged: not sent again
        // The heartbeat sent at the start came back with its number, which the link's liveness check counts.
        Field acked = TraceBroadcaster.class.getDeclaredField("recvSequence");
        acked.setAccessible(true);
        assertEquals(1L, acked.get(broadcaster.get(map)));
    }
}
