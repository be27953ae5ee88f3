/*
 * Resets a forgotten password with the SMS code. The test requests a code for a known driver and
 * reads the code the server sent. A code known to be wrong must show an error toast and open
 * nothing. The real code must open the set-password screen, where a matching pair of new passwords
 * closes both screens with a success toast. A fresh login with the new password then has to finish
 * the login screen and store a 32-character token.
 */
package com.daltedor.huosuda_server.view;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AppTestBase {
    @Test
    public void resetsPasswordWithSmsCodeThenLogsIn() throws Exception {
        String phone = "13900000062";
        // The old password is never used again; only the new one is tried at the end.
        server.addDriver(phone, "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.forget_password);
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.phone, phone);
        tap(forget, R.id.getVerificationCode);
        settle();
        String code = server.smsCode(phone);
        // Builds a code sure to differ from the real one: if the server sent 000000, 111111 is
        // typed, otherwise 000000.
        type(forget, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        tap(forget, R.id.next);
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Null means the wrong code started no activity.
        assertNull(shadowOf(forget).getNextStartedActivity());
        type(forget, R.id.verification_code, code);
        tap(forget, R.id.next);
        settle();

        ForgetSetPassActivity set = next(forget, ForgetSetPassActivity.class);
        type(set, R.id.new_password, "newpass62");
        type(set, R.id.sure_password, "newpass62");
        tap(set, R.id.submit);
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Both the set-password screen and the code screen must close after the change.
        assertTrue(set.isFinishing() && forget.isFinishing());

        // A new login screen, because the first one has already started the reset flow.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "newpass62");
        tap(login, R.id.login);
        settle();
        assertTrue(login.isFinishing());
        // Login stored its token under "myToken"; the length check shows a full token arrived.
        assertEquals(32, SharedPreferences.getInstance().getString("myToken").length());
    }
}
