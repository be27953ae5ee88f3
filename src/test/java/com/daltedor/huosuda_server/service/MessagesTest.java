/*
 * Checks the message centre opened from the grab-order tab's message button. Nineteen system
 * messages and one add-run request are pushed before login, which makes twenty rows. Loading more
 * must keep those rows. The add-run row opens AddRunActivity with the pushed task, and a system
 * message opens MessageInfoActivity with its title and content.
 */
package com.daltedor.huosuda_server.service;

import android.widget.HeaderViewListAdapter;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.AddRunActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MessageCenterActivity;
import com.daltedor.huosuda_server.view.MessageInfoActivity;
import com.daltedor.huosuda_server.widget.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;

/** Messages, from the grab-order tab's message button: the server's pushed messages, a full page, and their details. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {
    @Test
    public void pushedMessagesShowAndOpen() throws Exception {
        String phone = "13950001401";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // Nineteen system messages plus the add-run request below give the twenty rows expected;
        // the messages are numbered 1 to 19 in title and content.
        for (int i = 1; i <= 19; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("content", "第" + i + "条通知");
            server.pushMessage(phone, "systemMessage", "通知" + i, notice);
        }
        JsonObject task = new JsonObject();
        task.addProperty("trackId", "880001");
        task.addProperty("traceName", "西安-咸阳");
        task.addProperty("arrDoptTime", "08:30");
        task.addProperty("transportId", "T880001");
        // firstLocation and lastLocation are JSON text held inside string fields, not nested
        // objects.
        task.addProperty("firstLocation", "{\"address\":\"西安\"}");
        task.addProperty("lastLocation", "{\"address\":\"咸阳\"}");
        server.pushMessage(phone, "addRunRequest", "加任务", task);

        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.findViewById(R.id.btn_message).performClick();
        MessageCenterActivity center = next(home, MessageCenterActivity.class);
        idle(200);
        XListView list = center.findViewById(R.id.xListView);
        assertEquals(20, rows(list));
        // Twenty messages fill one page: asking for more keeps them (no empty second page wipes the list).
        list.findViewById(R.id.xlistview_footer_content).performClick();
        idle(200);
        assertEquals(20, rows(list));

        // Position 1 is the first row past the header, which is expected to be the add-run request
        // pushed last.
        list.performItemClick(null, 1, 1);
        AddRunActivity addRun = next(center, AddRunActivity.class);
        idle(200);
        assertEquals("880001", text(addRun, R.id.transport_num));
        assertEquals("西安-咸阳", text(addRun, R.id.lineName));
        // Position 2 is expected to be the last system message pushed, so its title and content
        // carry the number 19.
        list.performItemClick(null, 2, 2);
        MessageInfoActivity info = next(center, MessageInfoActivity.class);
        idle(200);
        assertEquals("通知19", text(info, R.id.title));
        assertEquals("第19条通知", text(info, R.id.sysContent));
    }

    private static int rows(XListView list) {
        // The wrapped adapter's count excludes the XListView's header and footer rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
