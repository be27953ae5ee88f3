/*
 * Credits a driver two incomes on the server fixture, logs in and checks their sum in home's me
 * tab. It then follows the wallet into the income list and opens one entry's detail. press, shared
 * with the other wallet tests, clicks a view and then idles 100 ms.
 */
package com.daltedor.huosuda_server.wallet;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.IncomeDetailActivity;
import com.daltedor.huosuda_server.view.IncomeInfoActivity;
import com.daltedor.huosuda_server.view.MyTableWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet: income the platform credits shows in the "me" tab's total and in the wallet's income details. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestBase {
    @Test
    public void creditedIncomeShowsInMeTabAndIncomeDetails() throws Exception {
        String phone = "13930000101";
        server.addDriver(phone, "secret1").addProperty("name", "赵师傅");
        server.creditIncome(phone, "顺达物流", "基础运费", 300);
        server.creditIncome(phone, "顺达物流", "司机红包", 50.5);
        HomeTableActivity home = home(phone, "secret1");
        idle(100);
        // 300 + 50.5 = 350.50, shown with two decimals.
        assertEquals("350.50", text(home, R.id.platform_all));

        press(home, R.id.menu_wallet);
        MyTableWalletActivity wallet = next(home, MyTableWalletActivity.class);
        press(wallet, R.id.income_detail);
        IncomeDetailActivity detail = next(wallet, IncomeDetailActivity.class);
        idle(100);
        ListView list = detail.findViewById(R.id.xListView);
        // Header and footer views are subtracted, so only the two income rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Position 1 holds the later 50.5 credit, shown as +50.50元, so the list puts the newest
        // first.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("司机红包", ((TextView) newest.findViewById(R.id.type)).getText().toString());
        assertEquals("+50.50元", ((TextView) newest.findViewById(R.id.price)).getText().toString());

        // Position 2 is the older 300 credit; its detail shows the type, amount and payer, plus
        // the driver name seeded above.
        list.performItemClick(null, 2, 2);
        IncomeInfoActivity info = next(detail, IncomeInfoActivity.class);
        assertEquals("基础运费", text(info, R.id.label));
        assertEquals("+300.00元", text(info, R.id.money));
        assertEquals("顺达物流", text(info, R.id.name));
        assertEquals("赵师傅", text(info, R.id.drive_name));
    }

    /** Taps the view and waits only until the replies it asked for have arrived. */
    static void press(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        idle(100);
    }
}
