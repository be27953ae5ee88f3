package com.daltedor.huosuda_server.insurance;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.AccidentApplyActivity;
import com.daltedor.huosuda_server.view.AccidentHistoryActivity;
import com.daltedor.huosuda_server.view.AccidentInfoActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccidentClaimTest extends AppTestBase {
    @Test
    public void rejectedClaimResubmittedWithNewPhotos() throws Exception {
        String phone = "13940000011";
        server.addDriver(phone, "secret1").addProperty("name", "钱师傅");
        JsonObject policy = server.issuePolicy(phone, "货物运输险", "T7101", "西安-渭南", "5.00",
                System.currentTimeMillis() - 7200000);
        JsonObject claim = server.reportAccident(policy.get("id").getAsString());
        server.settleClaim(claim.get("id").getAsString(), "rejected", "警方证明不清晰，请重新上传", "0.00");

        HomeTableActivity home = Robolectric.buildActivity(HomeTableActivity.class,
                shadowOf(logIn(phone, "secret1")).getNextStartedActivity()).setup().get();
        settle();
        AccidentHistoryActivity history = openHistory(home);
        assertEquals("货物运输险 未理赔", row(history));
        ((ListView) history.findViewById(R.id.xListView)).performItemClick(null, 1, 1);
        AccidentInfoActivity info = next(history, AccidentInfoActivity.class);
        settle();
        assertEquals("T7101", text(info, R.id.line_num));
        assertEquals("资料已退回", text(info, R.id.bank_label));
        assertEquals("警方证明不清晰，请重新上传", text(info, R.id.submit_label));

        info.findViewById(R.id.submit).performClick();
        AccidentApplyActivity apply = next(info, AccidentApplyActivity.class);
        assertEquals("T7101", text(apply, R.id.order_num));
        pickPhoto(apply, R.id.police_prove, 111);
        pickPhoto(apply, R.id.transport, 107);             // the 装车照 slot
        tap(apply, R.id.submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        assertEquals("inquiring", claim.get("auditStatus").getAsString());
        assertTrue(claim.get("responsibilityConfirmationPic").getAsString().startsWith("https://"));
        assertTrue(claim.get("transportPic").getAsString().startsWith("https://"));
        assertNotEquals(claim.get("transportPic"), claim.get("responsibilityConfirmationPic"));

        assertEquals("货物运输险 调查中", row(openHistory(home)));
    }

    private static AccidentHistoryActivity openHistory(HomeTableActivity home) throws Exception {
        home.findViewById(R.id.menu_accident_settlement).performClick();
        AccidentHistoryActivity history = next(home, AccidentHistoryActivity.class);
        settle();
        return history;
    }

    /** The insurance and status of the first claim the history shows. */
    private static String row(Activity a) {
        ListView list = a.findViewById(R.id.xListView);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.type)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a photo slot and hands back, as the picker does, one photo the user took. */
    private static void pickPhoto(Activity a, int slot, int requestCode) throws Exception {
        a.findViewById(slot).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        File file = new File(a.getFilesDir(), "claim" + requestCode + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(a).receiveResult(asked, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }
}
