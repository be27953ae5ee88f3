/*
 * Sends feedback from the call centre and reads it back. The photo grid starts with a single cell
 * that has its delete icon hidden; tapping that cell starts ImageGridActivity, and its result is
 * answered with one photo. After text and a type are entered, submit finishes the form. The
 * feedback form is then opened again, and its title button leads to the driver's feedback list,
 * which must hold one entry with its text and exactly one image shown.
 */
package com.daltedor.huosuda_server.service;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.CallCenterActivity;
import com.daltedor.huosuda_server.view.FeedBackActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.MyFeedBackActivity;
import com.daltedor.huosuda_server.widget.XListView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, from the call centre: text, a type and a photo go to the server, and "my feedback" lists them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {
    @Test
    public void feedbackWithPhotoIsListed() throws Exception {
        String phone = "13950001402";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        home.findViewById(R.id.menu_call_center).performClick();
        CallCenterActivity center = next(home, CallCenterActivity.class);
        center.findViewById(R.id.opinion_layout).performClick();
        FeedBackActivity form = next(center, FeedBackActivity.class);

        GridView grid = form.findViewById(R.id.noScrollgridview);
        // Before any photo is chosen, the delete icon on the grid's first cell is hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.delete).getVisibility());
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The grid must start the image picker's ImageGridActivity, whose result is then answered
        // with one photo file from the cache directory.
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo(form.getCacheDir(), "photo.jpg")));
        type(form, R.id.idea, "导航到仓库的路线不准确");
        // type2 selects one of the feedback types before submitting.
        form.findViewById(R.id.type2).performClick();
        tap(form, R.id.submit);
        assertTrue(form.isFinishing());

        center.findViewById(R.id.opinion_layout).performClick();
        FeedBackActivity again = next(center, FeedBackActivity.class);
        // The new form's title button is the way into "my feedback".
        again.findViewById(R.id.title_btn).performClick();
        MyFeedBackActivity mine = next(again, MyFeedBackActivity.class);
        idle(200);
        XListView list = mine.findViewById(R.id.xListView);
        // XListView wraps its rows with header and footer views, so counts and rows come from the
        // wrapped adapter.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(1, rows.getWrappedAdapter().getCount());
        View row = rows.getWrappedAdapter().getView(0, null, list);
        assertEquals("导航到仓库的路线不准确", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // With one photo sent, only the first image view is shown and the second stays gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.image2).getVisibility());
    }
}
