/*
 * Covers what the driver sees when pushes arrive. With the home screen on top of the task list,
 * assigning an order shows a dialog with its transport id, and its look button switches the home
 * pager to page 1. A reminder push opens a full-screen activity while drawing over other apps is
 * not allowed. Once it is allowed, the reminder instead adds a floating window, whose look button
 * dismisses it and switches the pager. The second test does the same from the settings screen and
 * expects the home screen to be started. Each test sets the device's running-task list by hand
 * through the ActivityManager shadow before pushing.
 */
package com.daltedor.huosuda_server.order;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.DriverArrivalNotify;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.SettingActivity;
import com.google.gson.JsonObject;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the platform's push tells the driver: an order dispatch gave him, and a reminder as a full screen or floating over the app. */
@RunWith(RobolectricTestRunner.class)
public class OrderNoticeTest extends AppTestBase {
    /**
     * Each reminder's content, which is also compared with the text the screen or window shows.
     */
    private static final String NOTICE = "亲爱的司机师傅，您有新的待配送任务，请及时查看！";

    @Test
    public void assignedOrderAndReminderShowAndLookOpensTheOrdersTab() throws Exception {
        String phone = "13910000301";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        String transportId = server.publishOrder("陕西省,西安市,碑林区", "D31", "碑林一号线", "88").get("id").getAsString();
        HomeTableActivity home = home(phone, "secret1");
        settle();
        // The device's task list, whose top is the home screen.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomeTableActivity.class);
        // A single-task list makes the home screen the only top activity the ActivityManager
        // reports.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // Assigning the published order to this driver produces the push that shows the dialog.
        server.assignOrder(transportId, phone);
        settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The dialog is the latest one Robolectric recorded, and its transport view must show the
        // assigned order's id.
        assertEquals(transportId, ((TextView) notice.findViewById(R.id.transport)).getText().toString());
        notice.findViewById(R.id.look).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());

        // A reminder, where the app may not draw over others, comes as a full screen.
        home.viewPager.setCurrentItem(0);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("content", NOTICE);
        server.pushMessage(phone, "driver_arrival_notify", "到仓提醒", reminder);
        settle();
        DriverArrivalNotify screen = next(home, DriverArrivalNotify.class);
        assertEquals(NOTICE, text(screen, R.id.content));
        tap(screen, R.id.look);
        assertEquals(1, home.viewPager.getCurrentItem());

        // Where it may, the reminder floats over the app.
        home.viewPager.setCurrentItem(0);
        // ShadowSettings makes the overlay permission check pass from here on, which changes the
        // reminder's form.
        ShadowSettings.setCanDrawOverlays(true);
        server.pushMessage(phone, "driver_arrival_notify", "到仓提醒", reminder);
        settle();
        // The WindowManager shadow lists the added views; the last one is taken as the newest
        // window, the floating reminder.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        View window = windows.get(windows.size() - 1);
        assertEquals(NOTICE, ((TextView) window.findViewById(R.id.content)).getText().toString());
        window.findViewById(R.id.look).performClick();
        settle();
        // FloatWindow.get() returning null after look shows that the floating window was
        // dismissed.
        assertNull(FloatWindow.get());
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void floatingReminderLookedAtFromSettingsOpensTheHomeTabs() throws Exception {
        String phone = "13910000302";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        HomeTableActivity home = home(phone, "secret1");
        settle();
        // The settings screen is opened so it is the screen in front when the reminder arrives.
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        home.findViewById(R.id.menu_setting).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        // The device's task list, whose top is the settings screen.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(settings, SettingActivity.class);
        // This time the task list reports the settings screen on top, not the home screen.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        ShadowSettings.setCanDrawOverlays(true);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("content", NOTICE);
        server.pushMessage(phone, "driver_arrival_notify", "到仓提醒", reminder);
        settle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.look).performClick();
        settle();
        assertNull(FloatWindow.get());
        assertEquals(1, home.viewPager.getCurrentItem());
        // Checks that the look button led the settings screen to start the home screen.
        next(settings, HomeTableActivity.class);
    }
}
