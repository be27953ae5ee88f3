/*
 * Covers the deposit entry on home's me menu for drivers seeded through the server fixture. With
 * no deposit paid, the menu opens the pay screen, and the test tries all three payment ways. Each
 * way must leave an unpaid order of 298.00 and no deposit. With 298 paid, the menu opens the
 * refund screen; the test confirms, picks a cause, binds a card because none is stored, and checks
 * the submitted request. press comes from WalletTest, and home() logs in and builds the home
 * screen that login started.
 */
package com.daltedor.huosuda_server.wallet;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.wallet.WalletTest.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.AddBankCardActivity;
import com.daltedor.huosuda_server.view.BackDeProSureActivity;
import com.daltedor.huosuda_server.view.BackDepositActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.PayDepositActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deposit from the "me" tab: paying answers unpaid by each way; a paid deposit is refunded to a bound card. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest extends AppTestBase {
    @Test
    public void payingDepositStaysUnpaidByEachWay() throws Exception {
        String phone = "13930000401";
        JsonObject me = server.addDriver(phone, "secret4");
        HomeTableActivity home = home(phone, "secret4");
        press(home, R.id.menu_deposited);
        PayDepositActivity pay = next(home, PayDepositActivity.class);
        assertEquals("298元", text(pay, R.id.pay_money));

        press(pay, R.id.submit);                                       // WeChat, the default
        assertEquals("系统检测您未安装微信,请您先安装微信", ShadowToast.getTextOfLatestToast());
        press(pay, R.id.apay);
        press(pay, R.id.submit);
        idle(500);                                                    // Alipay answers on its own thread
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        press(pay, R.id.union);
        press(pay, R.id.submit);
        // The third way starts an activity for result. It is built from that intent, and whatever
        // result code and intent it set are passed back to the pay screen, which must report a
        // cancelled payment.
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        Activity union = Robolectric.buildActivity(PayActivity.class, asked.intent).setup().get();
        shadowOf(pay).receiveResult(asked.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());

        // Every stored payment is checked, and there must be exactly three, one for each way
        // tried.
        int orders = 0;
        for (JsonElement p : server.wallet(phone).getAsJsonArray("payments")) {
            assertEquals("unpaid", p.getAsJsonObject().get("status").getAsString());
            assertEquals("298.00", p.getAsJsonObject().get("totalFee").getAsString());
            orders++;
        }
        assertEquals(3, orders);
        assertEquals(0, me.get("deposit").getAsInt());
        // The local deposited value stays 0, so no paid state was written.
        assertEquals(0, SharedPreferences.getInstance().getInt("deposited"));
    }

    @Test
    public void paidDepositIsRefundedToNewCard() throws Exception {
        String phone = "13930000402";
        JsonObject me = server.addDriver(phone, "secret4");
        // Seeding the deposit and its commit status makes the menu open the refund screen instead
        // of pay.
        me.addProperty("deposit", 298);
        me.addProperty("depositStatus", "depositCommit");
        SharedPreferences.getInstance().removeKey("bank");            // this device has bound no card
        HomeTableActivity home = home(phone, "secret4");
        press(home, R.id.menu_deposited);
        BackDeProSureActivity deposit = next(home, BackDeProSureActivity.class);
        assertEquals("298", text(deposit, R.id.money_text));
        press(deposit, R.id.back_pro);
        // Confirms through the sure button of the dialog the refund tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        BackDepositActivity back = next(deposit, BackDepositActivity.class);
        press(back, R.id.cause_2);
        press(back, R.id.sure);                                        // no card yet: bind one first
        AddBankCardActivity add = next(back, AddBankCardActivity.class);
        type(add, R.id.card_num_value, "6222020200001234562");
        // Once the card is bound, sure is pressed again on the same refund screen, now with a card
        // stored.
        press(add, R.id.submit);
        press(back, R.id.sure);
        assertEquals("退押金申请已提交", ShadowToast.getTextOfLatestToast());
        // The result dialog shows the amount with two decimals, so 298 reads 298.00.
        assertEquals("298.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.money)).getText().toString());
        assertEquals(0, me.get("deposit").getAsInt());
        assertEquals(2, SharedPreferences.getInstance().getInt("deposited"));
    }

    private static HomeTableActivity home(String phone, String password) throws Exception {
        // Home is built from the intent login started, so it gets whatever login put in that
        // intent.
        Intent open = shadowOf(logIn(phone, password)).getNextStartedActivity();
        return Robolectric.buildActivity(HomeTableActivity.class, open).setup().get();
    }
}
