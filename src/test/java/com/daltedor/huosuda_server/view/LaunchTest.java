/*
 * Drives the launcher activity through Robolectric and checks which screen it opens next. On a
 * first run it shows a three-page guide, and the last page reveals a button into home. On later
 * runs home follows a timed wait, and with a saved account the app first logs in against the
 * server fixture in the background. The @Before step grants runtime permissions and clears every
 * stored key these tests read, so one test's flags and token cannot reach the next. Each test
 * builds the entry activity through launch() and calls idle before reading toasts, preferences and
 * the next started intent.
 */
package com.daltedor.huosuda_server.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.utils.Sha256Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher: permissions, guide pages, the countdown and the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
    /**
     * Held per test object; tests seed it before launching and read back what the app stored, such
     * as myToken and integral.
     */
    private final SharedPreferences prefs = SharedPreferences.getInstance();

    @Before
    public void grantPermissions() {
        // Granted before any activity is built, so the launcher finds them already held when it is
        // set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE",
                "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        // Clearing isFirst gives the first test a fresh-install state. Clearing account and
        // password means only tests that seed them reach the silent login.
        for (String key : new String[]{"isFirst", "account", "password", "myToken", "isTrain", "integral"}) {
            prefs.removeKey(key);
        }
    }

    @Test
    public void firstRunShowsGuideThenHomeWithoutAccount() throws Exception {
        // No account is saved and isFirst is cleared, so the guide pager shows instead of the
        // countdown.
        Activity welcome = launch();
        ViewPager pages = welcome.findViewById(R.id.viewPager1);
        View look = welcome.findViewById(R.id.layout_look);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, look.getVisibility());
        // Index 2 is the last of the 3 pages; only there does the enter button become visible.
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, look.getVisibility());
        look.performClick();
        assertEquals(HomeTableActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The guide has now been passed, so the second launch hides the pager. After 3500 ms of
        // idling, the countdown has opened home without a login.
        Activity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.viewPager1).getVisibility());
        idle(3500);
        assertEquals(HomeTableActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountLogsInSilentlyAndOpensHome() throws Exception {
        String phone = "13700000101";
        // The account is seeded with a flag and 35 points, and the newest app version is raised to
        // 2 so home offers an update. Prefs hold the phone Base64-encoded and the password as its
        // SHA-256 string.
        server.addDriver(phone, "secret1");
        server.account(phone).addProperty("isTrain", 1);
        server.account(phone).addProperty("integral", 35);
        server.newestApk("androidDriver").addProperty("versionCode", 2);
        server.newestApk("androidDriver").addProperty("versionName", "2.0");
        prefs.setBoolean("isFirst", true);
        prefs.setString("account", Base64Utils.encode(phone));
        prefs.setString("password", Sha256Utils.getInstance().getSHA256StrJava("secret1"));
        try {
            Activity welcome = launch();
            idle(3500);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            // The saved token must resolve on the server to this phone, which shows the login
            // really went through and not only that a toast appeared.
            assertEquals(phone, server.loggedIn(prefs.getString("myToken")).get("phone").getAsString());
            // The 35 points come back as the string "35", read from prefs.
            assertEquals("35", prefs.getString("integral"));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertEquals(HomeTableActivity.class.getName(), next.getComponent().getClassName());

            // Home is built from the intent the launcher started, so the version check runs there
            // as it would after launch.
            Robolectric.buildActivity(HomeTableActivity.class, next).setup();
            idle(1000);
            assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            // Version 1/1.0 is put back in finally, so a failed assertion cannot leave version 2
            // in place for later tests.
            server.newestApk("androidDriver").addProperty("versionCode", 1);
            server.newestApk("androidDriver").addProperty("versionName", "1.0");
        }
    }

    @Test
    public void refusedSavedPasswordOpensHomeWithoutToken() throws Exception {
        String phone = "13700000102";
        server.addDriver(phone, "secret1");
        prefs.setBoolean("isFirst", true);
        prefs.setString("account", Base64Utils.encode(phone));
        // The stored hash is of secret2 while the server holds secret1, so the silent login is
        // refused.
        prefs.setString("password", Sha256Utils.getInstance().getSHA256StrJava("secret2"));
        Activity welcome = launch();
        idle(3500);
        // A refusal still ends on home, only with myToken left empty.
        assertEquals(HomeTableActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("myToken"));
    }

    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class comes from the package's launch intent, so the test follows whichever activity
        // the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // setup() takes the activity through create and resume; the 200 ms idle lets posted
        // startup work run before callers look at views.
        idle(200);
        return activity;
    }
}
