/*
 * A single UI test walks from the wallet to the bank-card screens: it binds a card, checks it,
 * then unbinds it with an SMS code. Each step presses a control and takes the started activity
 * with `next`. Assertions check the screens, the toasts and the card record in `server.wallet`.
 */
package com.daltedor.huosuda_server.wallet;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.wallet.WalletTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.AddBankCardActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyBankCardActivity;
import com.daltedor.huosuda_server.view.MyTableWalletActivity;
import com.daltedor.huosuda_server.view.RemoveCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank card from the wallet: bind one, see it, then unbind it with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends AppTestBase {
    @Test
    public void bindsThenUnbindsCard() throws Exception {
        String phone = "13930000301";
        server.addDriver(phone, "secret3");
        HomeTableActivity home = home(phone, "secret3");
        press(home, R.id.menu_wallet);
        MyTableWalletActivity wallet = next(home, MyTableWalletActivity.class);
        idle(100);
        press(wallet, R.id.bank_card);
        MyBankCardActivity none = next(wallet, MyBankCardActivity.class);
        // With no card bound, the card screen shows the add entry.
        assertEquals(View.VISIBLE, none.findViewById(R.id.add_layout).getVisibility());

        press(none, R.id.add_layout);
        AddBankCardActivity add = next(none, AddBankCardActivity.class);
        type(add, R.id.card_num_value, "6228480000123456782");
        press(add, R.id.submit);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        MyBankCardActivity card = next(add, MyBankCardActivity.class);
        // Bank name and card type are shown for the bound number, and only its ending is asserted
        // for the number view.
        assertEquals("农业银行", text(card, R.id.bank_name));
        assertEquals("借记卡", text(card, R.id.bank_type));
        assertTrue(text(card, R.id.bank_num).endsWith("6782"));
        // The server stores the full card number as typed.
        assertEquals("6228480000123456782", server.wallet(phone).getAsJsonObject("card").get("cardNum").getAsString());

        press(card, R.id.remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();   // 确定解绑
        RemoveCardActivity remove = next(card, RemoveCardActivity.class);
        assertEquals(phone, text(remove, R.id.phone));
        press(remove, R.id.getVerificationCode);
        // "000000" is expected to be refused: the wrong-code toast appears and the test stays on
        // the same screen to retry.
        type(remove, R.id.verification_code, "000000");
        press(remove, R.id.next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The code the server issued when `getVerificationCode` was pressed is read back from the
        // fake server.
        type(remove, R.id.verification_code, server.smsCode(phone));
        press(remove, R.id.next);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding leaves the wallet's `card` as JSON null, and the card screen then shows the
        // add entry again.
        assertTrue(server.wallet(phone).get("card").isJsonNull());
        MyBankCardActivity after = next(remove, MyBankCardActivity.class);
        assertEquals(View.VISIBLE, after.findViewById(R.id.add_layout).getVisibility());
    }
}
