/*
 * Drives one freight withdrawal through the app's screens against the test server and checks both
 * the screens and the server's records. Two incomes totalling 420 are credited to a new driver,
 * who logs in, opens the wallet and balance, and is sent to bind a card on the first withdraw
 * press because none is bound yet. The withdrawal then runs through the project list, fee detail,
 * select-all, confirm and submit. After that the server wallet must show the transport balance
 * emptied and an auditing withdrawal to that card. Once the server settles it, the history list
 * and its detail screen must show it as succeeded.
 */
package com.daltedor.huosuda_server.wallet;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.wallet.WalletTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.AccountBalanceActivity;
import com.daltedor.huosuda_server.view.AddBankCardActivity;
import com.daltedor.huosuda_server.view.DepositInfoActivity;
import com.daltedor.huosuda_server.view.DepositListActivity;
import com.daltedor.huosuda_server.view.DepositProgressActivity;
import com.daltedor.huosuda_server.view.DepositProjectDetailActivity;
import com.daltedor.huosuda_server.view.DepositSureActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyTableWalletActivity;
import com.daltedor.huosuda_server.view.WalletHistoryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Withdrawing a customer project's freight to a newly bound card, then following it until the staff pay it out. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTestBase {
    @Test
    public void withdrawsProjectFreightAndSeesItPaidOut() throws Exception {
        String phone = "13930000201";
        server.addDriver(phone, "secret2");
        // Two credits of 300 and 120 under the same project and fee names, so the balance later
        // reads 300 + 120 = 420.00 and the project's fee list holds two rows.
        server.creditIncome(phone, "顺达物流", "基础运费", 300);
        server.creditIncome(phone, "顺达物流", "基础运费", 120);
        HomeTableActivity home = home(phone, "secret2");
        press(home, R.id.menu_wallet);
        MyTableWalletActivity wallet = next(home, MyTableWalletActivity.class);
        idle(100);
        press(wallet, R.id.account_balance);
        // The balance screen is built through its own controller rather than next(), so the test
        // can later pause and resume it after the card screen closes.
        ActivityController<AccountBalanceActivity> shown = Robolectric.buildActivity(AccountBalanceActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup();
        AccountBalanceActivity balance = shown.get();
        press(balance, R.id.immediate);                       // no card yet: bind one first
        AddBankCardActivity add = next(balance, AddBankCardActivity.class);
        type(add, R.id.card_num_value, "6222020200001234562");
        // The card number is shown grouped in fours as it is typed, while the server later keeps
        // it without spaces.
        assertEquals("6222 0202 0000 1234 562", text(add, R.id.card_num_value));
        press(add, R.id.submit);
        assertTrue(add.isFinishing());
        // Cycles the balance screen through pause and resume, as coming back from the finished
        // card screen would, before its freight total is checked.
        shown.pause().resume();
        idle(100);
        assertEquals("420.00", text(balance, R.id.freight));

        press(balance, R.id.freight_deposit);
        DepositListActivity projects = next(balance, DepositListActivity.class);
        idle(100);
        ListView list = projects.findViewById(R.id.xListView);
        // Clicks adapter position 1; positions in these lists count header rows too, which the fee
        // count below subtracts.
        list.performItemClick(null, 1, 1);
        DepositProjectDetailActivity fees = next(projects, DepositProjectDetailActivity.class);
        idle(100);
        ListView feeList = fees.findViewById(R.id.xListView);
        // The adapter count includes header and footer views, so both are taken off to leave the
        // two fee rows credited above.
        assertEquals(2, feeList.getAdapter().getCount() - feeList.getHeaderViewsCount() - feeList.getFooterViewsCount());
        // Acts on the project list screen again, which is still open under the detail screen;
        // selecting all makes its total 420.00.
        projects.findViewById(R.id.all).performClick();
        assertEquals("420.00", text(projects, R.id.all_money));
        press(projects, R.id.next_station);
        DepositSureActivity sure = next(projects, DepositSureActivity.class);
        // The confirm screen shows 418.00 actually paid against the 420.00 requested, a difference
        // of 2.00.
        assertEquals("418.00", text(sure, R.id.actual_value));
        press(sure, R.id.submit);
        DepositProgressActivity progress = next(sure, DepositProgressActivity.class);
        idle(100);
        // The progress screen shows the full 420.00 requested, not the 418.00 actually paid.
        assertEquals("¥420.00", text(progress, R.id.money));
        assertFalse(text(progress, R.id.time_apply).isEmpty());
        JsonObject held = server.wallet(phone);
        // The whole transport balance is taken into the withdrawal, leaving 0.00.
        assertEquals("0.00", held.get("transport").getAsString());
        JsonObject withdrawal = held.getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals("auditing", withdrawal.get("status").getAsString());
        assertEquals("6222020200001234562", withdrawal.get("bank").getAsString());

        // The server settles the withdrawal by its id. The history is then opened from the wallet
        // screen, which is still open under the others.
        server.settleWithdrawal(withdrawal.get("id").getAsString(), null);
        press(wallet, R.id.wallet_history);
        WalletHistoryActivity history = next(wallet, WalletHistoryActivity.class);
        idle(100);
        ListView records = history.findViewById(R.id.xListView);
        // The row at position 1 is built straight from the adapter, so its views can be read
        // without laying out the list.
        View row = records.getAdapter().getView(1, null, records);
        assertEquals("成功", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // The bank label pairs a bank name with 4562, the last four digits of the card bound
        // above.
        assertEquals("工商银行（尾号4562）", ((TextView) row.findViewById(R.id.bank)).getText().toString());
        records.performItemClick(row, 1, 1);
        DepositInfoActivity info = next(history, DepositInfoActivity.class);
        idle(100);
        assertEquals("¥420.00", text(info, R.id.price));
        // Once the withdrawal is settled, the detail screen shows its success label and a success
        // time.
        assertEquals(View.VISIBLE, info.findViewById(R.id.success_label).getVisibility());
        assertFalse(text(info, R.id.success_time).isEmpty());
    }
}
