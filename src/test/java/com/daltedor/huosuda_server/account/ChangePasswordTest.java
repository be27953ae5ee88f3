/*
 * Drives the password change end to end against the test server, checking that the server, not the
 * app, judges the old password. A driver logs in, and the change screen is reached from settings.
 * The account's stored password is swapped under the app between two submits, so the same typed
 * old password is first refused and then accepted. Afterwards the new password logs in and the old
 * one is refused.
 */
package com.daltedor.huosuda_server.account;

import android.content.Intent;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.ModificationPassWordActivity;
import com.daltedor.huosuda_server.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestBase {
    @Test
    public void serverChecksOldPasswordAndNewOneLogsIn() throws Exception {
        // addDriver hands back the account object the server keeps, so a property set on it is
        // what the server holds for this driver.
        server.addDriver("13800003001", "secret1").addProperty("isTrain", 1);
        // The login comes first so that the settings and change screens built afterwards act for
        // this driver.
        logIn("13800003001", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.modification_password);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModificationPassWordActivity.class.getName(), open.getComponent().getClassName());
        ModificationPassWordActivity screen = Robolectric.buildActivity(ModificationPassWordActivity.class, open).setup().get();
        type(screen, R.id.old_password, "secret1");
        type(screen, R.id.new_password, "secret22");
        type(screen, R.id.sure_password, "secret22");

        // The password was changed meanwhile elsewhere: the server refuses the old one and its message shows.
        String elsewhere = server.account("13800003001").get("password").getAsString();
        // The real password was saved in elsewhere just above, so it can be put back; "secret1" as
        // typed no longer matches.
        server.account("13800003001").addProperty("password", "other");
        tap(screen, R.id.submit);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // With the password restored, the same screen is submitted again without retyping, so its
        // fields must still hold their text after the refusal.
        server.account("13800003001").addProperty("password", elsewhere);
        tap(screen, R.id.submit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // On success the change screen closes itself.
        assertEquals(true, screen.isFinishing());

        // A login that starts HomeTableActivity shows the new password was stored on the server.
        assertEquals(HomeTableActivity.class.getName(),
                shadowOf(logIn("13800003001", "secret22")).getNextStartedActivity().getComponent().getClassName());
        // The old password is now refused with its own message.
        logIn("13800003001", "secret1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
