/*
 * Covers driver profile data in two tests. The first sets up an account, checks the home header's
 * name, phone and integral, and opens the profile editor. There it hands back a picked photo,
 * chooses an experience option from a popup, types a spare phone and saves. It then reads the
 * results back from the account object the server edited. The second opens DriverInfoActivity for
 * another driver by userId and checks the name, phone, vehicle and plate it shows.
 */
package com.daltedor.huosuda_server.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.DriverInfoActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.UserInfoHeaderActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {
    @Test
    public void headerShowsDriverAndProfileEditReachesServer() throws Exception {
        // me is the account object the server keeps, so the edits the app sends are read back from
        // it at the end.
        JsonObject me = server.addDriver("13800003201", "secret1");
        me.addProperty("isTrain", 1);
        me.addProperty("name", "王师傅");
        me.addProperty("integral", 35);
        // With driverClass "leader", the test expects the menu_my_driver item to be visible.
        me.addProperty("driverClass", "leader");
        me.addProperty("usualRunArea", "陕西省,西安市,碑林区");
        HomeTableActivity home = home("13800003201", "secret1");
        // The header is filled from server replies after setup, so they must arrive before the
        // texts are read.
        settle();
        assertEquals("王师傅", text(home, R.id.name));
        assertEquals("13800003201", text(home, R.id.phoneNum));
        assertEquals("35", text(home, R.id.textView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_my_driver).getVisibility());

        tap(home, R.id.name);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoHeaderActivity.class.getName(), open.getComponent().getClassName());
        UserInfoHeaderActivity profile = Robolectric.buildActivity(UserInfoHeaderActivity.class, open).setup().get();
        settle();
        tap(profile, R.id.head_layout);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        // This plays the image picker's answer: request code 1004 and the extra
        // "extra_result_items" holding the one ImageItem that photo() wrote; the final check
        // expects headPic to hold an https address.
        shadowOf(profile).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", photo(profile.getCacheDir(), "photo.jpg")));
        tap(profile, R.id.delivery_suffer);
        // The experience choice is a popup whose content is a ListView. Clicking position 2 picks
        // the third entry, which the test expects to be saved as "3-5年".
        ListView list = (ListView) shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 2, 2);
        type(profile, R.id.remark_phone, "13700003201");
        // title_btn saves: the screen finishes, and the account shows the new values.
        tap(profile, R.id.title_btn);

        assertTrue(profile.isFinishing());
        assertEquals("3-5年", me.get("deliveryExperience").getAsString());
        assertEquals("13700003201", me.get("sphone").getAsString());
        assertTrue(me.get("headPic").getAsString().startsWith("https://"));
    }

    @Test
    public void teamDriverInfoComesFromServer() throws Exception {
        // The logged-in driver is a separate account; member exists only to be looked up.
        server.addDriver("13800003301", "secret1").addProperty("isTrain", 1);
        JsonObject member = server.addDriver("13800003302", "secret2");
        member.addProperty("name", "李师傅");
        member.addProperty("plateNum", "陕A12345");
        // vehicleType is stored as a JSON string. Only isCold is "1", so the expected car_type is
        // the name, the length and one label for that flag: "厢车 4.2 冷藏".
        member.addProperty("vehicleType", "{\"name\":\"厢车\",\"length\":\"4.2\",\"isCertificate\":\"\","
                + "\"isTailBoard\":\"\",\"isElectric\":\"\",\"isCold\":\"1\"}");
        logIn("13800003301", "secret1");
        // The screen gets the member's userId as the "userId" extra and loads that driver's data
        // from the server.
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class, new Intent()
                .putExtra("userId", member.get("userId").getAsString())).setup().get();
        settle();
        assertEquals("李师傅", text(info, R.id.nickname));
        assertEquals("13800003302", text(info, R.id.phone));
        assertEquals("厢车 4.2 冷藏", text(info, R.id.car_type));
        assertEquals("陕A12345", text(info, R.id.car_num));
    }
}
