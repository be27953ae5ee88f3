/*
 * Checks what a team leader sees and can do. The leader has a team-type record and one team driver
 * with a name and a vehicle description, and each of them gets one track. The leader's own order
 * list shows only the leader's track. The my-driver screen lists the one driver, and the team
 * order list shows both tracks. Giving the leader's track to the driver goes from the row's
 * designate button, through the driver chooser and a confirm dialog, to a toast. Afterwards the
 * server must name the driver as the track's driver.
 */
package com.daltedor.huosuda_server.transport;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyDesignateDriverActivity;
import com.daltedor.huosuda_server.view.MyDriverActivity;
import com.daltedor.huosuda_server.view.MyOrderActivity;
import com.daltedor.huosuda_server.view.TeamOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.transport.TransportUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** History and team: my orders, the team leader's drivers and the team's tasks, giving a task to a team driver. */
@RunWith(RobolectricTestRunner.class)
public class TeamTransportTest extends AppTestBase {
    @Test
    public void leaderSeesTeamAndGivesTaskToDriver() throws Exception {
        String leader = "13920000401";
        String driver = "13920000402";
        // Properties are added to the returned record before login at the home call, so the app
        // sees them when it logs in.
        JsonObject me = server.addDriver(leader, "secret1");
        me.addProperty("isTrain", 1);
        me.addProperty("driverType", "team");
        me.addProperty("driverClass", "leader");
        JsonObject li = server.addDriver(driver, "secret2");
        li.addProperty("name", "李师傅");
        // The vehicle type is stored as JSON text inside a string field, not as a nested object.
        li.addProperty("vehicleType", "{\"name\":\"厢车\",\"length\":\"4.2\",\"isCertificate\":\"\","
                + "\"isTailBoard\":\"\",\"isElectric\":\"\",\"isCold\":\"\"}");
        server.addToTeam(leader, driver);
        // Only the leader's track id is kept, since that is the track reassigned at the end.
        String mine = server.assignTrack(leader, "团队东线", "2031-08-01", DEPOT, POINT_1).get("trackId").getAsString();
        server.assignTrack(driver, "团队西线", "2031-08-01", DEPOT, POINT_1);
        HomeTableActivity home = home(leader, "secret1");
        settle();

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(home, MyOrderActivity.class)).setup().get(); // as DialogUtils opens it
        idle(300);
        // rows counts the wrapped adapter, so header and footer are not counted; only the leader's
        // own track is listed.
        assertEquals(1, rows(orders, R.id.xListView));
        assertEquals("团队东线", rowText(orders, R.id.xListView, 0, R.id.lineName));

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.me);
        // Ui.tap waits at least 2 s, which lets the next menu click, done with the shorter click,
        // get past the menu's one-tap window.
        tap(home, R.id.menu_my_driver); // the menu takes one tap in 2 s
        MyDriverActivity drivers = next(home, MyDriverActivity.class);
        idle(300);
        assertEquals(1, rows(drivers, R.id.xListView));
        assertEquals("李师傅", rowText(drivers, R.id.xListView, 0, R.id.user_name));

        click(home, R.id.menu_team_order);
        TeamOrderActivity team = next(home, TeamOrderActivity.class);
        idle(300);
        // Both tracks are listed, and the leader's track is at row 1 in this list.
        assertEquals(2, rows(team, R.id.xListView)); // the waiting tasks of the whole team
        assertEquals("团队东线", rowText(team, R.id.xListView, 1, R.id.lineName));
        tapInRow(team, R.id.xListView, 1, R.id.designate);
        MyDesignateDriverActivity designate = next(team, MyDesignateDriverActivity.class);
        idle(300);
        // Row 0 of the chooser is the only team driver.
        tapInRow(designate, R.id.xListView, 0, R.id.designate);
        // The confirm dialog's sure button does the assigning; the toast and the screen closing
        // follow its reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle(300);
        assertEquals("指派成功", ShadowToast.getTextOfLatestToast());
        assertTrue(designate.isFinishing());
        // The server now names the driver's phone for the leader's track.
        assertEquals(driver, server.trackDriver(mine));
    }
}
