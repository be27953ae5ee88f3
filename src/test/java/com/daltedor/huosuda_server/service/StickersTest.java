/*
 * Walks a trained driver through the vehicle sticker upload, opened from the services tab of the
 * home screen. Photos for three sides are picked and submitted, and the server rejects them with a
 * reason. The test then checks that the reason comes back twice: in a dialog when the same intent
 * opens the screen again, and prefixed in the history list. A second upload replaces only the
 * right-side photo. Once accepted, the left URL is kept and the right one has changed. The started
 * intent and the server's upload record are shared between the two rounds.
 */
package com.daltedor.huosuda_server.service;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.CarPasterHistoryActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.UploadCarPasterActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle stickers, from the services tab: three watermarked photos go up, the staff's review comes back. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest extends AppTestBase {
    @Test
    public void uploadRejectedAndSentAgain() throws Exception {
        String phone = "13950001408";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        // Granted on the application before the sticker screen is built, so the screen finds
        // storage and camera access already held.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home.bottomNavigationView.findViewById(R.id.server).performClick();
        home.findViewById(R.id.menu_car_card_server).performClick();
        // Robolectric only records activities the app starts, so the test builds the screen itself
        // from the recorded intent. The same intent is used again later to reopen the screen.
        Intent open = shadowOf(home).getNextStartedActivity();
        UploadCarPasterActivity paster = Robolectric.buildActivity(UploadCarPasterActivity.class, open).setup().get();
        idle(200);
        // Each side gets its own click-and-result round through pick(), in the order left, right,
        // end.
        for (int side : new int[]{R.id.img_left, R.id.img_right, R.id.img_end}) {
            pick(paster, side);
        }
        // pick() puts the photo in the cache directory. The file checked here lies in the app's
        // external pictures directory, so it exists only if the screen wrote its own copy there.
        assertTrue(new File(paster.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg").exists());
        tap(paster, R.id.submit);
        assertTrue(paster.isFinishing());

        // The returned record holds the stored photo URLs. The left and right ones are kept so the
        // second upload can be compared against them.
        JsonObject upload = server.reviewStickers(phone, false, "右侧车贴不清晰");
        String left = upload.get("leftTags").getAsString();
        String right = upload.get("rightTags").getAsString();
        assertTrue(left.startsWith("https://") && upload.get("behindTags").getAsString().startsWith("https://"));
        // A new instance built from the same intent, so this is a fresh open of the screen after
        // the review.
        UploadCarPasterActivity again = Robolectric.buildActivity(UploadCarPasterActivity.class, open).setup().get();
        idle(200);
        // The reason given to reviewStickers must come back word for word in the latest dialog's
        // text view.
        assertEquals("右侧车贴不清晰",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString());
        again.findViewById(R.id.title_btn).performClick();
        CarPasterHistoryActivity history = next(again, CarPasterHistoryActivity.class);
        idle(200);
        ListView list = history.findViewById(R.id.xListView);
        // The wrapped adapter has no header rows, so its position 0 is the first history record.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals("未通过审核原因:右侧车贴不清晰", ((TextView) rows.getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.opinion)).getText().toString());

        // After a rejection the right side alone may be sent again; the others keep their photos.
        pick(again, R.id.img_right);
        tap(again, R.id.submit);
        // An empty reason with acceptance set to true.
        JsonObject second = server.reviewStickers(phone, true, "");
        assertEquals("accepted", second.get("auditStatus").getAsString());
        // Only the right side was picked again, so only its URL may differ from the first upload.
        assertEquals(left, second.get("leftTags").getAsString());
        assertNotEquals(right, second.get("rightTags").getAsString());
    }

    /**
     * Clicks a side's image view, takes the intent it started, and answers it as the image picker
     * would: RESULT_CODE_ITEMS with a photo under EXTRA_RESULT_ITEMS. Every call uses the same
     * cache file name, so later picks reuse that name.
     */
    private static void pick(UploadCarPasterActivity paster, int side) throws Exception {
        paster.findViewById(side).performClick();
        Intent pick = shadowOf(paster).getNextStartedActivity();
        shadowOf(paster).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo(paster.getCacheDir(), "photo.jpg")));
    }
}
