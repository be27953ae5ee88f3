/*
 * Logs a driver in, then opens settings through home's me tab and menu. It checks the order-sound
 * switch, the cache size and clearing, the version row and logout, and that sound is back on after
 * a phone call. openSettings builds a new home and settings screen each time, so reopening shows
 * what was persisted rather than what one screen holds. The SwitchButton is toggled through the
 * local tap, which sends synthetic down and up touch events instead of performClick.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.daltedor.huosuda_server.Ui.idle;
import static com.daltedor.huosuda_server.Ui.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, from the "me" tab's menu: order sound, cache, version check and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    private final SharedPreferences prefs = SharedPreferences.getInstance();

    @Test
    public void soundCacheVersionAndLogout() throws Exception {
        String phone = "13700000301";
        server.addDriver(phone, "secret3");
        server.account(phone).addProperty("isTrain", 1);
        server.newestApk("androidDriver").addProperty("versionCode", 2);
        server.newestApk("androidDriver").addProperty("versionName", "2.0");
        // With the key removed the switch starts checked, so sound defaults to on.
        prefs.removeKey("sound");
        LoginActivity login = logIn(phone, "secret3");
        String token = prefs.getString("myToken");
        // 2048 zero bytes go into the cache directory so the size is known: 2048 / 1024 gives the
        // 2.00 KB asserted below.
        File cached = new File(login.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        try {
            SettingActivity settings = openSettings();
            SwitchButton sound = settings.findViewById(R.id.sound);
            assertTrue(sound.isChecked());
            tap(sound);
            assertFalse(prefs.getBooleanTrue("sound"));
            // A second settings screen must read the off state back from prefs.
            assertFalse(((SwitchButton) openSettings().findViewById(R.id.sound)).isChecked());

            TextView cacheSize = settings.findViewById(R.id.cache_size);
            assertEquals("2.00 KB", cacheSize.getText().toString());
            settings.findViewById(R.id.clear).performClick();
            // After clearing, the label drops to 0 KB and the file itself is gone.
            assertEquals("0 KB", cacheSize.getText().toString());
            assertFalse(cached.exists());

            // With version 2 set on the server, the row flags a newer version, and tapping it
            // opens the update dialog titled with 2.0.
            assertEquals("有新版本", ((TextView) settings.findViewById(R.id.version)).getText().toString());
            settings.findViewById(R.id.version_layout).performClick();
            idle(1000);
            assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

            settings.findViewById(R.id.login_out).performClick();
            idle(1000);
            // Logout must end the session on the server as well: the old token no longer resolves,
            // and the local one is emptied.
            assertNull(server.loggedIn(token));
            assertEquals("", prefs.getString("myToken"));
            assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Version 1/1.0 is put back in finally, so a failed assertion cannot leave version 2
            // for later tests.
            server.newestApk("androidDriver").addProperty("versionCode", 1);
            server.newestApk("androidDriver").addProperty("versionName", "1.0");
        }
    }

    @Test
    public void soundIsBackOnAfterACall() throws Exception {
        String phone = "13700000302";
        server.addDriver(phone, "secret3");
        server.account(phone).addProperty("isTrain", 1);
        // Sound starts off here, so the single tap turns it on.
        prefs.setBoolean("sound", false);
        logIn(phone, "secret3");
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.sound));
        assertTrue(prefs.getBoolean("sound"));
        TelephonyManager telephony = settings.getSystemService(TelephonyManager.class);
        // The shadow's call state is set and a matching phone-state broadcast is sent; while the
        // phone rings, sound must read off in prefs.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        settings.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(200);
        assertFalse(prefs.getBoolean("sound"));
        // After the call returns to idle, a new settings screen must show sound checked again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        settings.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle(200);
        assertTrue(((SwitchButton) openSettings().findViewById(R.id.sound)).isChecked());
    }

    private static SettingActivity openSettings() throws Exception {
        HomeTableActivity home = Robolectric.buildActivity(HomeTableActivity.class).setup().get();
        idle(500);
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        // Index 3 is the me page, where the settings menu item is tapped.
        assertEquals(3, home.viewPager.getCurrentItem());
        home.findViewById(R.id.menu_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        idle(1000);
        return settings;
    }

    private static void tap(android.view.View view) throws InterruptedException {
        // Down and up share the same start time, with up 50 ms later, both at (5,5) inside the
        // view; the 500 ms idle follows before callers read prefs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(500);
    }
}
