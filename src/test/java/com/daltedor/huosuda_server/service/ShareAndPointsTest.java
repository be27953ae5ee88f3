/*
 * Covers the invitation and points screens. In the first test, two drivers are registered as
 * invited and only one is certified, so the share screen reports one success and a reward of 50.0.
 * Its QR code is decoded to check that it carries the inviter's userId, and sharing fails with a
 * toast and no points. The invitation history then shows the uncertified invitee on one tab and
 * the certified one on the other. In the second test, two point entries of 20 and -5 give a total
 * of 15 on the points screen, the detail list and the earn-info screen. status reads the single
 * row of the invitation list.
 */
package com.daltedor.huosuda_server.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.GetIntergralInfoActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.IntegralDetailActivity;
import com.daltedor.huosuda_server.view.MyIntegralActivity;
import com.daltedor.huosuda_server.view.ShareActivity;
import com.daltedor.huosuda_server.view.ShareHistoryActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing (services tab's invitation panel) and points (the "me" tab's points figure). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPointsTest extends AppTestBase {
    @Test
    public void invitationCodeRewardAndInviteesByStatus() throws Exception {
        String phone = "13950001404";
        JsonObject me = server.addDriver(phone, "secret1");
        me.addProperty("isTrain", 1);
        server.registerInvited(phone, "13950001405", "secret2").addProperty("name", "赵师傅");
        // Only this invitee gets certifyStatus "2", which the share screen's success count of "1"
        // and the history's certified tab depend on.
        server.account("13950001405").addProperty("certifyStatus", "2");
        server.registerInvited(phone, "13950001406", "secret3").addProperty("name", "钱师傅");
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.bottomNavigationView.findViewById(R.id.server).performClick();
        home.findViewById(R.id.ad2).performClick();
        ShareActivity share = next(home, ShareActivity.class);
        idle(200);
        assertEquals("1", text(share, R.id.success));
        assertEquals("50.0", text(share, R.id.award_money));
        // The bitmap is taken from the ImageView's BitmapDrawable; the cast fails if the view
        // holds another kind of drawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The link itself is the assertion message, so a failure shows the decoded text; the
        // userId must be followed by "&" in the query.
        assertTrue(link, link.contains("/bitMatrix/index.html?&userId=" + me.get("userId").getAsString() + "&"));

        // The share SDK is not present here: the driver is told, and no points are given.
        share.findViewById(R.id.wechat).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The driver's integral field is expected to stay at 0 after the failed share.
        assertEquals(0, me.get("integral").getAsInt());

        share.findViewById(R.id.share_history).performClick();
        ShareHistoryActivity history = next(share, ShareHistoryActivity.class);
        idle(200);
        assertEquals("50.0", text(history, R.id.price));
        // The default tab lists only the uncertified invitee, and the tomorrow tab lists only the
        // certified one.
        assertEquals("未认证", status(history));
        tap(history, R.id.tomorrow);
        assertEquals("认证成功", status(history));
    }

    @Test
    public void pointsTotalDetailAndHowToEarn() throws Exception {
        String phone = "13950001407";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        server.addPoints(phone, "CERTIFY_YES", 20);
        // The entries 20 and -5 add up to the 15 the screens show.
        server.addPoints(phone, "LATE", -5);
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        home.findViewById(R.id.textView).performClick();
        MyIntegralActivity points = next(home, MyIntegralActivity.class);
        idle(200);
        assertEquals("15", text(points, R.id.record_conversion));

        points.findViewById(R.id.integral).performClick();
        IntegralDetailActivity detail = next(points, IntegralDetailActivity.class);
        idle(200);
        ListView list = detail.findViewById(R.id.xListView);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Row 0 of the wrapped adapter is the newest entry, the LATE one added last, shown with
        // its label and "-5".
        View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("到仓签到迟到", ((TextView) newest.findViewById(R.id.type)).getText().toString());
        assertEquals("-5", ((TextView) newest.findViewById(R.id.score)).getText().toString());

        points.findViewById(R.id.record).performClick();
        // The earn-info screen shows the same total of 15.
        assertEquals("15", text(next(points, GetIntergralInfoActivity.class), R.id.integral));
    }

    /** The status shown on the only row of the invitation list. */
    private static String status(ShareHistoryActivity history) {
        ListView list = history.findViewById(R.id.xListView);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The invitation list must hold exactly one row on the current tab before its status is
        // read.
        assertEquals(1, rows.getWrappedAdapter().getCount());
        return ((TextView) rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.status)).getText().toString();
    }
}
