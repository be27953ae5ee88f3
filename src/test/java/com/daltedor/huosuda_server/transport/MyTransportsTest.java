/*
 * UI tests for a driver's assigned tasks, driven through the `Ui` and `TransportUi` helpers
 * against the fake `server`. Tasks are created with `assignTrack` for a line name, a date and stop
 * points, then checked in the order tab's lists, the search screen, the detail screen and the
 * new-task screen. `next` takes the activity a screen has just started, so each step hands the
 * following one the screen to act on.
 */
package com.daltedor.huosuda_server.transport;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.NewTaskActivity;
import com.daltedor.huosuda_server.view.OrderInfoActivity;
import com.daltedor.huosuda_server.view.SearchOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.transport.TransportUi.*;
import static org.junit.Assert.assertEquals;

/** My transports: the order tab's list by status with paging and refresh, the search, a task's detail, the new tasks by day and by number. */
@RunWith(RobolectricTestRunner.class)
public class MyTransportsTest extends AppTestBase {
    @Test
    public void listPagesRefreshesSearchesAndOpensDetail() throws Exception {
        String phone = "13920000101";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // 21 tasks dated 2031-05-20 plus one dated 2031-05-21 gives 22 waiting tasks, with the
        // later-dated south line sorting first.
        for (int i = 1; i <= 21; i++) {
            server.assignTrack(phone, "北线" + i, "2031-05-20", DEPOT, POINT_1);
        }
        JsonObject south = server.assignTrack(phone, "南郊专线", "2031-05-21", DEPOT, POINT_1, POINT_2);
        HomeTableActivity home = home(phone, "secret1");
        settle();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.order);
        idle(300);
        // Every task is waiting and none is running, so the default view of the tab shows the
        // empty-state view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data).getVisibility()); // none is running

        click(home, R.id.today); // the waiting tasks, newest first, 20 a page
        assertEquals(20, rows(home, R.id.xListView));
        assertEquals("南郊专线", rowText(home, R.id.xListView, 0, R.id.lineName));
        assertEquals(south.get("trackId").getAsString(), rowText(home, R.id.xListView, 0, R.id.transport));
        more(home, R.id.xListView);
        // Loading more adds the remaining 2 of the 22 tasks: 20 + 2 = 22.
        assertEquals(22, rows(home, R.id.xListView));
        server.assignTrack(phone, "东环线", "2031-05-22", DEPOT, POINT_1);
        pull(home, R.id.xListView);
        // Pulling to refresh reloads only the first page, so 23 tasks give 20 rows, headed by the
        // newly added, latest-dated 东环线.
        assertEquals(20, rows(home, R.id.xListView));
        assertEquals("东环线", rowText(home, R.id.xListView, 0, R.id.lineName));

        click(home, R.id.search_image);
        SearchOrderActivity search = next(home, SearchOrderActivity.class);
        // "南郊" matches only the south line's name, hence one result.
        type(search, R.id.query_num, "南郊");
        click(search, R.id.search_btn);
        assertEquals(1, rows(search, R.id.xListView));
        tapRow(search, R.id.xListView, 0);
        OrderInfoActivity info = next(search, OrderInfoActivity.class);
        idle(300);
        assertEquals("南郊专线", text(info, R.id.line_name));
        assertEquals(south.get("trackId").getAsString(), text(info, R.id.draw_num));
        // The detail screen's start and end show the line name followed by the server's depot and
        // first-point labels.
        assertEquals("南郊专线仓库", text(info, R.id.from));
        assertEquals("南郊专线配送点1", text(info, R.id.to));
    }

    @Test
    public void newTasksListTodaysAndTomorrowsTasksAndFindOneByNumber() throws Exception {
        String phone = "13920000102";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // Dates come from the device clock, so "today" and "tomorrow" match whenever the test
        // runs; 86400000 ms is one day.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        server.assignTrack(phone, "今日线", day.format(new Date()), DEPOT, POINT_1);
        JsonObject tomorrow = server.assignTrack(phone, "明日线", day.format(new Date(System.currentTimeMillis() + 86400000L)), DEPOT, POINT_1);
        HomeTableActivity home = home(phone, "secret1");
        settle();
        click(home, R.id.btn_new_task);
        NewTaskActivity tasks = next(home, NewTaskActivity.class);
        idle(300);
        // The new-task screen opens on today's tasks only.
        assertEquals(1, rows(tasks, R.id.xListView));
        assertEquals("今日线", rowText(tasks, R.id.xListView, 0, R.id.lineName));
        click(tasks, R.id.tomorrow);
        assertEquals(1, rows(tasks, R.id.xListView));
        assertEquals("明日线", rowText(tasks, R.id.xListView, 0, R.id.lineName));
        // Switching to all before searching lets the search find tomorrow's task by its track id.
        click(tasks, R.id.all);
        type(tasks, R.id.query_num, tomorrow.get("trackId").getAsString());
        click(tasks, R.id.search);
        assertEquals(1, rows(tasks, R.id.xListView));
        assertEquals("明日线", rowText(tasks, R.id.xListView, 0, R.id.lineName));
    }
}
