package com.daltedor.huosuda_server.order;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.view.DriverArrivalNotify;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The order notice the platform's push brings, as a floating window over the app and as a full screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderNoticeTest extends AppTestBase {
    private static final String NOTICE = "亲爱的司机师傅，您有新的待配送任务，请及时查看！";

    @Test
    public void noticeShowsTheTextAndLookOpensTheOrdersTab() throws Exception {
        server.addDriver("13910000301", "secret1").addProperty("isTrain", 1);
        HomeTableActivity home = home("13910000301", "secret1");
        settle();
        // The device's task list, whose top is the home screen; the driver allows the app to draw over others.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomeTableActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ShadowSettings.setCanDrawOverlays(true);

        // The push receiver (absent from the code) opens the full-screen notice with the push's text.
        DriverArrivalNotify screen = Robolectric.buildActivity(DriverArrivalNotify.class,
                new Intent(home, DriverArrivalNotify.class).putExtra("content", NOTICE)).setup().get();
        assertEquals(NOTICE, ((TextView) screen.findViewById(R.id.content)).getText().toString());
        tap(screen, R.id.look);
        assertEquals(1, home.viewPager.getCurrentItem());

        home.viewPager.setCurrentItem(0);
        // ...or hands the text to the app's floating notice.
        App.getInstance().initFloatWindow(NOTICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        View window = windows.get(windows.size() - 1);
        assertEquals(NOTICE, ((TextView) window.findViewById(R.id.content)).getText().toString());
        window.findViewById(R.id.look).performClick();
        settle();
        assertNull(FloatWindow.get());
        assertEquals(1, home.viewPager.getCurrentItem());
    }
}
