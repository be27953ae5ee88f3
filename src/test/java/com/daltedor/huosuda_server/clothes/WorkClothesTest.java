/*
 * Exercises the work-uniform screens against uniform records that the test server holds for each
 * driver. Each test logs in through open(), which goes from the home menu to
 * MyWorkClothesActivity. It then moves on with next(), which asserts the class of the started
 * activity before building it. handOutUniforms seeds a batch of uniforms the driver holds and
 * returns that batch's object, whose "unreceived" count is read after a return. uniforms() gives
 * the driver's orders, records and deposits.
 */
package com.daltedor.huosuda_server.clothes;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyWorkClothesActivity;
import com.daltedor.huosuda_server.view.MyWorkClothesBackOne;
import com.daltedor.huosuda_server.view.MyWorkListClothesActivity;
import com.daltedor.huosuda_server.view.PayWorkClothesDepositActivity;
import com.daltedor.huosuda_server.view.WorkClothesApplyActivity;
import com.daltedor.huosuda_server.view.WorkClothesPayDetailActivity;
import com.daltedor.huosuda_server.view.WorkClothesPayHistory;
import com.daltedor.huosuda_server.widget.AmountView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkClothesTest extends AppTestBase {
    @Test
    public void statusShowsUniformsHeldAndTheirDeposit() throws Exception {
        server.addDriver("13940000101", "secret1");
        // Three uniforms at the 100.00 deposit price each give the 300.00 expected below.
        server.handOutUniforms("13940000101", 3);
        MyWorkClothesActivity clothes = open("13940000101");
        // A driver holding uniforms sees work_clothes_ed; the next test, with none handed out,
        // sees work_clothes_un instead.
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.work_clothes_ed).getVisibility());
        assertEquals(View.GONE, clothes.findViewById(R.id.work_clothes_un).getVisibility());
        assertEquals("3", text(clothes, R.id.number));
        assertEquals("300.00", text(clothes, R.id.price));
    }

    @Test
    public void depositPaymentIsAskedForAndLeftUnpaid() throws Exception {
        server.addDriver("13940000102", "secret1");
        MyWorkClothesActivity clothes = open("13940000102");
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.work_clothes_un).getVisibility());
        clothes.findViewById(R.id.status_button).performClick();
        WorkClothesApplyActivity apply = next(clothes, WorkClothesApplyActivity.class);
        assertEquals("100.00元/件", text(apply, R.id.price));
        // The count starts at 1: one "+" gives ¥200.00, which is 2 × 100.00.
        apply.findViewById(R.id.amount_view).findViewById(R.id.btnIncrease).performClick();
        assertEquals("¥200.00", text(apply, R.id.price_all));
        apply.findViewById(R.id.submit).performClick();
        PayWorkClothesDepositActivity pay = next(apply, PayWorkClothesDepositActivity.class);
        assertEquals("200.00元", text(pay, R.id.pay_money));
        // After choosing apay and submitting, the toast and the unpaid status show the order was
        // placed but not paid, and records stays empty.
        pay.findViewById(R.id.apay).performClick();
        tap(pay, R.id.submit);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // num 2 and totalFee 200 match the two pieces picked on the apply screen.
        JsonObject order = server.uniforms("13940000102").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(2, order.get("num").getAsInt());
        assertEquals(200, order.get("totalFee").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, server.uniforms("13940000102").getAsJsonArray("records").size());
    }

    @Test
    public void chosenUniformsAreReturned() throws Exception {
        server.addDriver("13940000103", "secret1");
        server.handOutUniforms("13940000103", 2);
        // Batches of 2 and then 3 are seeded; newest is the batch of 3.
        JsonObject newest = server.handOutUniforms("13940000103", 3);
        MyWorkClothesActivity clothes = open("13940000103");
        tap(clothes, R.id.back_ed);
        MyWorkListClothesActivity list = next(clothes, MyWorkListClothesActivity.class);
        settle();
        // Two "+" taps on the first row pick two pieces: 2 × 100.00 = 200.00. Afterwards newest
        // has 3 − 2 = 1 unreceived, so the first row listed is the newest batch.
        increaseFirstRow(list);
        increaseFirstRow(list);
        assertEquals("200.00", text(list, R.id.price));
        list.findViewById(R.id.submit).performClick();
        MyWorkClothesBackOne back = next(list, MyWorkClothesBackOne.class);
        assertEquals("您共缴纳了2件工服，退还工服押金", text(back, R.id.title_number));
        back.findViewById(R.id.back_ed).performClick();
        // The confirm dialog's sure button sends the return; settle lets the reply arrive before
        // the server state is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        settle();
        assertEquals(1, newest.get("unreceived").getAsInt());
        JsonArray deposits = server.uniforms("13940000103").getAsJsonArray("deposits");
        // The refund is the last deposit entry, for the 200 returned.
        JsonObject refund = deposits.get(deposits.size() - 1).getAsJsonObject();
        assertEquals("退押金", refund.get("remark").getAsString());
        assertEquals(200, refund.get("transactionMoney").getAsInt());
    }

    @Test
    public void uniformsTickedInTwoBatchesAreEachReturned() throws Exception {
        server.addDriver("13940000105", "secret1");
        JsonObject older = server.handOutUniforms("13940000105", 1);
        JsonObject newer = server.handOutUniforms("13940000105", 1);
        MyWorkClothesActivity clothes = open("13940000105");
        tap(clothes, R.id.back_ed);
        MyWorkListClothesActivity list = next(clothes, MyWorkListClothesActivity.class);
        settle();
        ListView rows = list.findViewById(R.id.xListView);
        // One "+" on each of the first two data rows, past any header rows; each batch holds 1, so
        // both drop to 0.
        for (int i = rows.getHeaderViewsCount(); i < rows.getHeaderViewsCount() + 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.btnIncrease).performClick();
        }
        list.findViewById(R.id.submit).performClick();
        MyWorkClothesBackOne back = next(list, MyWorkClothesBackOne.class);
        back.findViewById(R.id.back_ed).performClick();
        // The confirm text counts both rows together: 1 + 1 = 2.
        assertEquals("请确认是否退2件工服", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.seller)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        settle();
        assertEquals(0, older.get("unreceived").getAsInt());
        assertEquals(0, newer.get("unreceived").getAsInt());
    }

    @Test
    public void historyListsDepositsPaidAndTheirDetail() throws Exception {
        server.addDriver("13940000104", "secret1");
        server.handOutUniforms("13940000104", 2);
        server.handOutUniforms("13940000104", 1);
        MyWorkClothesActivity clothes = open("13940000104");
        clothes.findViewById(R.id.title_btn).performClick();
        WorkClothesPayHistory history = next(clothes, WorkClothesPayHistory.class);
        settle();
        ListView rows = history.findViewById(R.id.xListView);
        StringBuilder shown = new StringBuilder();
        // Only data rows are read, skipping headers and footers; each adds "content status; " to
        // the string.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.append(((TextView) row.findViewById(R.id.content)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.status)).getText()).append("; ");
        }
        // Seeded as 2 and then 1, so 100.00 listed before 200.00 means the later deposit is shown
        // first.
        assertEquals("缴纳押金100.00元 成功; 缴纳押金200.00元 成功; ", shown.toString());
        // The first data row is the 100.00 deposit, whose detail is checked next.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        WorkClothesPayDetailActivity detail = next(history, WorkClothesPayDetailActivity.class);
        assertEquals("交押金", text(detail, R.id.type));
        assertEquals("100.00元", text(detail, R.id.price));
    }

    /** Logs in and opens 工服 from the 我的 tab. */
    private static MyWorkClothesActivity open(String phone) throws Exception {
        // Every driver in this class is created with "secret1".
        HomeTableActivity home = home(phone, "secret1");
        // The home screen and then the uniform screen each load from the server, so each one
        // settles before it is used.
        settle();
        home.findViewById(R.id.menu_work_clothes).performClick();
        MyWorkClothesActivity clothes = next(home, MyWorkClothesActivity.class);
        settle();
        return clothes;
    }

    /** Taps "+" on the first uniform row the list shows. */
    private static void increaseFirstRow(Activity list) {
        // Running the main looper lays out the list rows before they are searched. views() returns
        // the AmountViews in layout order, so index 0 is always the first row, and a second call
        // taps the same row again.
        shadowOf(Looper.getMainLooper()).idle();
        View row = views(list.findViewById(R.id.xListView), AmountView.class).get(0);
        row.findViewById(R.id.btnIncrease).performClick();
    }
}
