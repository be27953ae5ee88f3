/*
 * Robolectric tests that drive the grab-order tab of `HomeTableActivity` against the fake `server`
 * from `AppTestBase`. Each test first seeds driver accounts and published orders on that server,
 * then logs in through `open`. It touches `pro_order_text` to start grabbing and clicks through
 * dialogs and the map. Results are checked both in the views and in the server's JSON records.
 * Each test that starts grabbing touches `pro_order_text` again before it ends, and `settle()`
 * runs after each step so server replies reach the views before the next assertion.
 */
package com.daltedor.huosuda_server.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.PayDepositActivity;
import com.daltedor.huosuda_server.view.fragment.ProOrderFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.*;
import static com.daltedor.huosuda_server.order.AcceptOrdersTest.touchUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Grabbing an order from the grab tab: its detail sheet, the depot's orders on the map, the grab and its refusal. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest extends AppTestBase {

    /**
     * One test covers both outcomes: a refusal for an order assigned elsewhere, then a successful
     * grab reached through the depot's map marker.
     */
    @Test
    public void depotOrderIsGrabbedAndOneTakenMeanwhileShowsServersMessage() throws Exception {
        String phone = "13910000201";
        String area = "陕西省,西安市,未央区";
        // The driver's usual run area is the same string both orders are published under below.
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        server.account(phone).addProperty("usualRunArea", area);
        // A second driver must exist so the server has someone to assign the `taken` order to.
        server.addDriver("13910000202", "secret2");
        JsonObject mine = server.publishOrder(area, "D21", "未央一号线", "128");
        JsonObject taken = server.publishOrder(area, "D22", "未央二号线", "96");
        HomeTableActivity home = open(phone, "secret1");
        touchUp(home.findViewById(R.id.pro_order_text));
        settle();

        // Meanwhile dispatch gives the second order to another driver; this driver still tries to grab it.
        server.assignOrder(taken.get("id").getAsString(), "13910000202");
        // `rowOf` finds the list row by order id, and the row's `rop_order` button opens that
        // order's detail sheet.
        rowOf(home, taken.get("id").getAsString()).findViewById(R.id.rop_order).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("未央二号线", ((TextView) sheet.findViewById(R.id.line_name)).getText().toString());
        sheet.findViewById(R.id.sure).performClick();
        settle();
        // The refusal shows the server's message as a toast, and the sheet stays open until cancel
        // is clicked.
        assertEquals("手慢了，该订单已被其他司机抢走", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.cancel).performClick();
        settle();

        // The map mode puts one marker per depot on the map, and each marker carries its depot
        // code as its object.
        tap(home, R.id.map_model);
        Marker depot = null;
        // Keeps the last marker whose object is "D21", so `depot` stays null if none matches.
        for (Marker m : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            depot = "D21".equals(m.getObject()) ? m : depot;
        }
        ProOrderFragment.instance.onMarkerClick(depot); // what the map does when the driver taps the depot
        settle();
        View panel = home.findViewById(R.id.rop_layout);
        // The panel's `transport` field shows the order id, here the `mine` order published at
        // depot "D21".
        assertEquals(mine.get("id").getAsString(), ((TextView) panel.findViewById(R.id.transport)).getText().toString());
        panel.findViewById(R.id.rop_order).performClick();
        settle();
        sheet = ShadowDialog.getLatestDialog();
        // The price "128" given at publishing is shown with two decimals, as "128.00".
        assertEquals("128.00", ((TextView) sheet.findViewById(R.id.price)).getText().toString());
        // The area "陕西省,西安市,未央区" loses its commas and is followed by the depot code: "陕西省西安市未央区" +
        // "D21" + "号配货点".
        assertEquals("陕西省西安市未央区D21号配货点", ((TextView) sheet.findViewById(R.id.from)).getText().toString());
        sheet.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful grab sets the order's `driverId` on the server to this driver's `userId`.
        assertEquals(server.account(phone).get("userId"), mine.get("driverId"));
        touchUp(home.findViewById(R.id.pro_order_text));
        settle();
    }

    /**
     * An order whose `price` and `orderPrice` fields are both removed still reaches the map panel.
     */
    @Test
    public void depotOrderWithoutAPriceIsShownOnTheMap() throws Exception {
        String phone = "13910000204";
        String area = "陕西省,西安市,长安区";
        server.addDriver(phone, "secret4").addProperty("isTrain", 1);
        server.account(phone).addProperty("usualRunArea", area);
        JsonObject order = server.publishOrder(area, "D23", "长安一号线", "0");
        order.remove("price"); // dispatch gave it no price
        order.remove("orderPrice");
        HomeTableActivity home = open(phone, "secret4");
        touchUp(home.findViewById(R.id.pro_order_text));
        settle();
        // No marker is tapped here: switching to map mode alone fills `rop_layout` with this
        // order.
        tap(home, R.id.map_model);
        View panel = home.findViewById(R.id.rop_layout);
        assertEquals(order.get("id").getAsString(), ((TextView) panel.findViewById(R.id.transport)).getText().toString());
        // With both price fields missing, the panel shows "0.00".
        assertEquals("0.00", ((TextView) panel.findViewById(R.id.price)).getText().toString());
        touchUp(home.findViewById(R.id.pro_order_text));
        settle();
    }

    /**
     * A driver with `isTrain` 1 and `trackTotals` 7 is refused grabbing and offered the deposit
     * payment instead.
     */
    @Test
    public void driverPastTrialIsSentToPayTheServersDeposit() throws Exception {
        String phone = "13910000203";
        server.addDriver(phone, "secret3").addProperty("isTrain", 1);
        server.account(phone).addProperty("trackTotals", 7);
        HomeTableActivity home = open(phone, "secret3");
        touchUp(home.findViewById(R.id.pro_order_text));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您已结束试用,交纳押金后可继续抢单,去交押金", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        settle();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayDepositActivity.class.getName(), pay.getComponent().getClassName());
        // The deposit amount passed to `PayDepositActivity` is the "298" the server returns.
        assertEquals("298", pay.getStringExtra("depositMoney"));
        // The start label is unchanged, so grabbing did not begin.
        assertEquals("开始接单", ((TextView) home.findViewById(R.id.pro_order_text)).getText().toString());
    }

    private static HomeTableActivity open(String phone, String password) throws Exception {
        // `settle()` lets the home screen's start-up requests finish before the test touches it.
        HomeTableActivity home = home(phone, password);
        settle();
        return home;
    }

    /** The order list's row of the transport. */
    private static View rowOf(HomeTableActivity home, String transportId) {
        ListView list = home.findViewById(R.id.order_list);
        ListAdapter adapter = list.getAdapter();
        // Each row is built straight from the adapter with no view to reuse, so it does not depend
        // on what the list has laid out; a row without a `transport` text view is skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView number = row == null ? null : (TextView) row.findViewById(R.id.transport);
            if (number != null && number.getText().toString().equals(transportId)) {
                return row;
            }
        }
        // No matching row fails the test with the id that was sought.
        throw new AssertionError("no row for " + transportId);
    }
}
