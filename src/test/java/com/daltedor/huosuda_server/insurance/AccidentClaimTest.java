/*
 * Drives the accident-claim screens from the home screen against the test base's server. The first
 * test reopens a rejected claim from the history list, checks that the returned reason is shown,
 * and resubmits it with two new photos. The second test files a new claim for an insured order by
 * picking a date, an order and every photo. Both tests reach the claim hub through openHub, and
 * openHistory adds the history screen on top of that. row reads the first history entry, and
 * pickPhoto and handPhoto answer each photo request the way the image picker would.
 */
package com.daltedor.huosuda_server.insurance;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.AccidentApplyActivity;
import com.daltedor.huosuda_server.view.AccidentHistoryActivity;
import com.daltedor.huosuda_server.view.AccidentInfoActivity;
import com.daltedor.huosuda_server.view.AccidentSettlementActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.SelectOrderTaskActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccidentClaimTest extends AppTestBase {
    @Test
    public void rejectedClaimResubmittedWithNewPhotos() throws Exception {
        String phone = "13940000011";
        server.addDriver(phone, "secret1").addProperty("name", "钱师傅");
        // The policy's release time is two hours before now (7200000 ms), so the order is already
        // insured when the accident is reported.
        JsonObject policy = server.issuePolicy(phone, "货物运输险", "T7101", "西安-渭南", "5.00",
                System.currentTimeMillis() - 7200000);
        JsonObject claim = server.reportAccident(policy.get("id").getAsString());
        // The claim is settled as rejected with a reason and a 0.00 payout, which the history and
        // info screens are expected to show as an unpaid claim with returned material.
        server.settleClaim(claim.get("id").getAsString(), "rejected", "警方证明不清晰，请重新上传", "0.00");

        HomeTableActivity home = home(phone, "secret1");
        settle();
        AccidentHistoryActivity history = openHistory(home);
        assertEquals("货物运输险 未理赔", row(history));
        ((ListView) history.findViewById(R.id.xListView)).performItemClick(null, 1, 1);
        AccidentInfoActivity info = next(history, AccidentInfoActivity.class);
        settle();
        assertEquals("T7101", text(info, R.id.line_num));
        assertEquals("资料已退回", text(info, R.id.bank_label));
        assertEquals("警方证明不清晰，请重新上传", text(info, R.id.submit_label));

        // The info screen's submit button reopens the apply form with the claim's order number
        // already filled in, as the next assertion checks.
        info.findViewById(R.id.submit).performClick();
        AccidentApplyActivity apply = next(info, AccidentApplyActivity.class);
        assertEquals("T7101", text(apply, R.id.order_num));
        // The request code also names the photo file, so 111 gives claim111.jpg and 107 gives
        // claim107.jpg, and the two uploads differ as the assertNotEquals below requires.
        pickPhoto(apply, R.id.police_prove, 111);
        pickPhoto(apply, R.id.transport, 107);             // the 装车照 slot
        tap(apply, R.id.submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // After the resubmission, the test expects the claim's fields to show the new status and
        // two uploaded picture URLs.
        assertEquals("inquiring", claim.get("auditStatus").getAsString());
        assertTrue(claim.get("responsibilityConfirmationPic").getAsString().startsWith("https://"));
        assertTrue(claim.get("transportPic").getAsString().startsWith("https://"));
        assertNotEquals(claim.get("transportPic"), claim.get("responsibilityConfirmationPic"));

        // The history is opened again from the home screen so the row shows the status after the
        // resubmission.
        assertEquals("货物运输险 调查中", row(openHistory(home)));
    }

    @Test
    public void newClaimReportedOnAnInsuredOrderShowsInHistory() throws Exception {
        String phone = "13941000012";
        JsonObject driver = server.addDriver(phone, "secret1");
        driver.addProperty("name", "孙师傅");
        driver.addProperty("idcardNum", "610102199001011234");
        // The release time is set to the same day the date picker is given below, so the policy
        // covers the accident date.
        Calendar released = Calendar.getInstance();
        released.set(2024, Calendar.MARCH, 15, 10, 0);
        server.issuePolicy(phone, "货物运输险", "T7201", "西安-咸阳", "5.00", released.getTimeInMillis());

        HomeTableActivity home = home(phone, "secret1");
        settle();
        AccidentSettlementActivity hub = openHub(home);
        tap(hub, R.id.accident_apply);
        // The form is built through a controller from the intent the hub started, rather than with
        // next, so the test can pause and resume it later.
        ActivityController<AccidentApplyActivity> form = Robolectric.buildActivity(AccidentApplyActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        AccidentApplyActivity apply = form.get();
        assertEquals("610102199001011234", text(apply, R.id.id_card_text));

        apply.findViewById(R.id.date).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) views(date.getWindow().getDecorView(), DatePicker.class).get(0)).updateDate(2024, 2, 15);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog's positive button posted before the
        // order screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
        apply.findViewById(R.id.order_num).performClick();
        SelectOrderTaskActivity select = next(apply, SelectOrderTaskActivity.class);
        settle();
        ListView orders = select.findViewById(R.id.xListView);
        // The order row's checkbox is ticked directly on the first row past the header, and
        // title_btn then confirms the choice.
        orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.ckb).performClick();
        tap(select, R.id.title_btn);
        // Pausing and resuming the form imitates returning from the selection screen before the
        // order fields are read.
        form.pause().resume();
        assertEquals("T7201", text(apply, R.id.order_num));
        assertEquals("货物运输险", text(apply, R.id.insurance_name));

        // slots and codes pair up by index, so both arrays must keep the same length and order;
        // each slot's photo file is named after its code.
        int[] slots = {R.id.image_left, R.id.image_right, R.id.image_end_left, R.id.image_end_right, R.id.goods_all,
                R.id.goods_label, R.id.value_prove, R.id.police_prove, R.id.goods_damaged};
        int[] codes = {101, 102, 103, 104, 105, 106, 110, 111, 112};
        for (int i = 0; i < slots.length; i++) {
            pickPhoto(apply, slots[i], codes[i]);
        }
        ((GridView) apply.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        handPhoto(apply, 100);
        tap(apply, R.id.submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());

        // The hub stays open under the finished form, so history is opened from it directly.
        tap(hub, R.id.accident_history);
        AccidentHistoryActivity history = next(hub, AccidentHistoryActivity.class);
        settle();
        assertEquals("货物运输险 调查中", row(history));
    }

    /**
     * Opens the hub, taps history and settles so the claim list is loaded before it is returned.
     */
    private static AccidentHistoryActivity openHistory(HomeTableActivity home) throws Exception {
        AccidentSettlementActivity hub = openHub(home);
        tap(hub, R.id.accident_history);
        AccidentHistoryActivity history = next(hub, AccidentHistoryActivity.class);
        settle();
        return history;
    }

    /** 我的 tab → 事故理赔. */
    private static AccidentSettlementActivity openHub(HomeTableActivity home) {
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        home.findViewById(R.id.menu_accident_settlement).performClick();
        return next(home, AccidentSettlementActivity.class);
    }

    /** The insurance and status of the first claim the history shows. */
    private static String row(Activity a) {
        ListView list = a.findViewById(R.id.xListView);
        // The first claim row is built at the header count, so headers are skipped; with one
        // header the adapter is asked for position 1.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The type and status texts are joined with one space, for example "货物运输险 调查中".
        return ((TextView) row.findViewById(R.id.type)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText();
    }

    /** Taps a photo slot and hands back, as the picker does, one photo the user took. */
    private static void pickPhoto(Activity a, int slot, int requestCode) throws Exception {
        // The slot click must start an activity for result, because handPhoto answers the next
        // such request.
        a.findViewById(slot).performClick();
        handPhoto(a, requestCode);
    }

    /** Hands back, as the picker the screen just opened does, one photo the user took. */
    private static void handPhoto(Activity a, int requestCode) throws Exception {
        // The intent of the request is needed so receiveResult can route the reply back to the
        // request it belongs to.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The reply uses the picker's items result code with one photo file in the app's files
        // directory, named "claim" plus the request code plus ".jpg".
        shadowOf(a).receiveResult(asked, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo(a.getFilesDir(), "claim" + requestCode + ".jpg")));
    }
}
