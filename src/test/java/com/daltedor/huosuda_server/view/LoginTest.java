/*
 * Reaches login the way a logged-out user does: with no token stored, it taps the me tab of home
 * and builds the login activity from the intent that tab started. One test logs in with a
 * password, the other with an SMS code the server fixture issued. Both end in assertHomeOpened,
 * which checks that the stored token maps on the server to the same phone and that home was
 * started next.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.idle;
import static com.daltedor.huosuda_server.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login from the "me" tab of a logged-out home screen, with a password or an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginShowsServersRefusalThenKeepsToken() throws Exception {
        String phone = "13700000201";
        server.addDriver(phone, "secret1");
        server.account(phone).addProperty("isTrain", 1);
        LoginActivity login = openLogin();
        type(login, R.id.et_username, phone);
        // A wrong password comes first: the server's refusal must show as a toast, and no activity
        // may start.
        type(login, R.id.et_password, "wrong1");
        login.findViewById(R.id.login).performClick();
        idle(1000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same login screen is reused for the retry, so the password field is retyped before
        // the second click.
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.login).performClick();
        idle(1500);
        assertHomeOpened(login, phone);
    }

    @Test
    public void smsCodeLoginOpensHome() throws Exception {
        String phone = "13700000202";
        server.addDriver(phone, "secret2");
        server.account(phone).addProperty("isTrain", 1);
        LoginActivity login = openLogin();
        // codeWay switches the form to code entry. The code typed later is read back from the
        // fixture, which keeps the code it issued for this phone.
        login.findViewById(R.id.codeWay).performClick();
        type(login, R.id.et_username, phone);
        login.findViewById(R.id.getVerificationCode).performClick();
        idle(1000);
        type(login, R.id.verification_code, server.smsCode(phone));
        login.findViewById(R.id.login).performClick();
        idle(1500);
        assertHomeOpened(login, phone);
    }

    private static LoginActivity openLogin() throws Exception {
        // Clearing the token is what makes the me tab open login instead of the profile.
        SharedPreferences.getInstance().removeKey("myToken");
        HomeTableActivity home = Robolectric.buildActivity(HomeTableActivity.class).setup().get();
        idle(500);
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void assertHomeOpened(LoginActivity login, String phone) {
        String token = SharedPreferences.getInstance().getString("myToken");
        // The token is checked on the server, not merely for presence, so it is tied to this
        // phone.
        assertEquals(phone, server.loggedIn(token).get("phone").getAsString());
        assertEquals(HomeTableActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
