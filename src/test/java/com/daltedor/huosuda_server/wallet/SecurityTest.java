/*
 * Buys insurance for a driver's tasks dated today, paid from the wallet balance. Each test credits
 * 100 and assigns tracks priced for insurance on the server fixture. It then logs in and reaches
 * the high-security screen through todaysLines, where the ticked lines add up to the order price.
 * Paying must close both the pay and security screens, take the price off the balance and mark
 * every ticked track as insured.
 */
package com.daltedor.huosuda_server.wallet;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.wallet.WalletTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HighSecurityActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyInsuranceActivity;
import com.daltedor.huosuda_server.view.PaySecurityActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Security payment: insuring today's task from the services tab, paid from the wallet balance. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends AppTestBase {
    @Test
    public void insuresTodaysTaskFromBalance() throws Exception {
        String phone = "13930000501";
        server.addDriver(phone, "secret5").addProperty("name", "钱师傅");
        server.creditBalance(phone, 100);
        // Today is formatted as yyyy-MM-dd, the form the date field shows, so the task lands on
        // the date todaysLines accepts.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JsonObject task = server.assignTrack(phone, "西安-咸阳", today, new double[]{34.26, 108.94}, new double[]{34.33, 108.71});
        task.addProperty("trackInsurancePrice", "30.00");
        String trackId = task.get("trackId").getAsString();
        HomeTableActivity home = home(phone, "secret5");
        HighSecurityActivity security = todaysLines(home);
        assertEquals(today, text(security, R.id.date));
        ListView lines = security.findViewById(R.id.line_name);
        lines.getAdapter().getView(0, null, lines).performClick();       // tick the one line
        // One line priced 30.00 gives an order price of 30.00.
        assertEquals("30.00", text(security, R.id.price_order));
        ((ToggleButton) security.findViewById(R.id.checkbox)).setChecked(true);
        press(security, R.id.submit);

        PaySecurityActivity pay = next(security, PaySecurityActivity.class);
        assertEquals("30.00元", text(pay, R.id.pay_money));
        press(pay, R.id.submit);                                      // from the balance, the default
        assertTrue(pay.isFinishing());
        assertTrue(security.isFinishing());
        JsonObject held = server.wallet(phone);
        // 100 less 30 leaves 70.00.
        assertEquals("70.00", held.get("balance").getAsString());
        JsonObject track = held.getAsJsonArray("tracks").get(0).getAsJsonObject();
        // The only track in the wallet reply is the one assigned above, now insured.
        assertEquals(trackId, track.get("trackId").getAsString());
        assertTrue(track.get("insured").getAsBoolean());
    }

    @Test
    public void selectAllAfterTickingOneInsuresBothLines() throws Exception {
        String phone = "13930000502";
        server.addDriver(phone, "secret5").addProperty("name", "孙师傅");
        server.creditBalance(phone, 100);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        server.assignTrack(phone, "西安-咸阳", today, new double[]{34.26, 108.94}, new double[]{34.33, 108.71})
                .addProperty("trackInsurancePrice", "30.00");
        server.assignTrack(phone, "西安-渭南", today, new double[]{34.26, 108.94}, new double[]{34.50, 109.51})
                .addProperty("trackInsurancePrice", "20.00");
        HomeTableActivity home = home(phone, "secret5");
        HighSecurityActivity security = todaysLines(home);
        ListView lines = security.findViewById(R.id.line_name);
        lines.getAdapter().getView(0, null, lines).performClick();       // tick the first line, then 全选
        press(security, R.id.all);
        // Select-all after one tick must cover both lines, 30.00 + 20.00 = 50.00, rather than
        // toggling the first one off.
        assertEquals("50.00", text(security, R.id.price_order));
        ((ToggleButton) security.findViewById(R.id.checkbox)).setChecked(true);
        press(security, R.id.submit);

        PaySecurityActivity pay = next(security, PaySecurityActivity.class);
        press(pay, R.id.submit);
        JsonObject held = server.wallet(phone);
        // 100 - 50 leaves 50.00, and both tracks are insured.
        assertEquals("50.00", held.get("balance").getAsString());
        assertTrue(held.getAsJsonArray("tracks").get(0).getAsJsonObject().get("insured").getAsBoolean());
        assertTrue(held.getAsJsonArray("tracks").get(1).getAsJsonObject().get("insured").getAsBoolean());
        assertTrue(pay.isFinishing());
    }

    /** From the services tab to the high-security screen, with today picked. */
    private static HighSecurityActivity todaysLines(HomeTableActivity home) throws Exception {
        press(home, R.id.menu_insurance_server);
        MyInsuranceActivity insurance = next(home, MyInsuranceActivity.class);
        press(insurance, R.id.high_security_layout);
        HighSecurityActivity security = next(insurance, HighSecurityActivity.class);
        // The date dialog is accepted on its default, which callers assert is today.
        press(security, R.id.date);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the date pick take effect before callers read the screen.
        idle(100);
        return security;
    }
}
