/*
 * Checks the two-step phone change: a password confirmation on the first screen, then a code sent
 * by SMS to the new number on the second. The test reads the code the server issued. It submits a
 * different code to see it refused, then submits the real one. It then checks that the account
 * moved: nothing is left under the old phone, the new phone holds the same driverId, and the app's
 * UserInfo keeps the new number.
 */
package com.daltedor.huosuda_server.account;

import android.content.Intent;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.view.ModificationPhoneActivity;
import com.daltedor.huosuda_server.view.ModificationPhoneNextActivity;
import com.daltedor.huosuda_server.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest extends AppTestBase {
    @Test
    public void codeToNewPhoneMovesTheAccount() throws Exception {
        // The driverId is kept so the end can prove the same account moved, not that a new one was
        // made.
        String driverId = server.addDriver("13800003101", "secret1").get("driverId").getAsString();
        server.account("13800003101").addProperty("isTrain", 1);
        logIn("13800003101", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.modification_phone);
        ModificationPhoneActivity first = Robolectric.buildActivity(ModificationPhoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(first, R.id.password, "secret1");
        tap(first, R.id.submit);
        Intent open = shadowOf(first).getNextStartedActivity();
        // The second screen opens only once the first step has accepted the password.
        assertEquals(ModificationPhoneNextActivity.class.getName(), open.getComponent().getClassName());
        ModificationPhoneNextActivity next = Robolectric.buildActivity(ModificationPhoneNextActivity.class, open).setup().get();
        type(next, R.id.phone, "13900003101");
        tap(next, R.id.getVerificationCode);
        // smsCode reads what the server recorded for the new number; it exists only after the tap
        // above has sent the request and settled.
        String code = server.smsCode("13900003101");

        // The wrong code is picked to differ from the real one: if the server issued "000000",
        // "111111" is typed, otherwise "000000", so the refusal can never be a chance match.
        type(next, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        tap(next, R.id.submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(next, R.id.verification_code, code);
        tap(next, R.id.submit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Success closes the first step as well as the second, so neither screen is left on the
        // back stack.
        assertTrue(next.isFinishing() && first.isFinishing());
        // No account remains under the old number.
        assertNull(server.account("13800003101"));
        assertEquals(driverId, server.account("13900003101").get("driverId").getAsString());
        // The app's own copy of the phone is updated as well as the server's.
        assertEquals("13900003101", UserInfo.getInstance().getDriverPhone());
    }
}
