/*
 * Takes a new driver from the login screen through registration and then certification against the
 * server fixture. Registration asks for a phone and an SMS code. A second screen takes name, ID,
 * plate and password, a driver type from two picker wheels, a usual area and a vehicle type from a
 * grid, and the server account is then checked field by field. After logging in with the new
 * password, the certification screen gets a brand, owner, date and nine photos returned as picker
 * results. Submitting must set certifyStatus to 1 and store an https link for every photo. The
 * helpers stand in for gestures the widgets only see through listeners, dialogs and activity
 * results.
 */
package com.daltedor.huosuda_server.view;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {
    @Test
    public void registersThenSubmitsCertification() throws Exception {
        String phone = "13900000061";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_username, phone);
        tap(reg, R.id.getVerificationCode);
        settle();
        type(reg, R.id.verification_code, server.smsCode(phone));
        ((ToggleButton) reg.findViewById(R.id.deal)).setChecked(true);
        tap(reg, R.id.next);
        settle();

        SetPassWordActivity set = next(reg, SetPassWordActivity.class);
        settle();
        type(set, R.id.name, "张三");
        type(set, R.id.card_num, "610103199001010016");
        type(set, R.id.car_num, "陕A12345");
        type(set, R.id.password, "secret61");
        type(set, R.id.sure_password, "secret61");
        tap(set, R.id.driver_text);                        // 车队 / 车队长
        // The driver-type dialog holds two wheels; value 1 on the first and second gives team and
        // leader, as asserted below.
        java.util.List<View> wheels = views(dialogRoot(), NumberPicker.class);
        turn((NumberPicker) wheels.get(0), 1);
        turn((NumberPicker) wheels.get(1), 1);
        confirm();
        // The area picker is confirmed without turning, so its initial selection is what gets
        // stored: the province, city and district asserted below.
        tap(set, R.id.often_address);
        confirm();
        tap(set, R.id.care_type_lyout);
        settle();
        ((GridView) views(dialogRoot(), GridView.class).get(0)).performItemClick(null, 0, 0);
        tap(set, R.id.submit);
        settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Fields are checked on the account the fixture holds, so the test sees what the submit
        // actually sent.
        JsonObject account = server.account(phone);
        assertEquals("张三", account.get("name").getAsString());
        assertEquals("team", account.get("driverType").getAsString());
        assertEquals("leader", account.get("driverClass").getAsString());
        assertEquals("陕西省,西安市,碑林区", account.get("usualRunArea").getAsString());
        assertTrue(account.get("vehicleType").getAsString().contains("厢车"));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "secret61");
        tap(login, R.id.login);
        settle();
        // Storage and camera permissions are granted just before the certification screen that
        // takes photos.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PerfectInformationActivity info = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        type(info, R.id.care_brand, "东风");
        type(info, R.id.car_people, "张三");
        tap(info, R.id.car_data);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) views(date.getWindow().getDecorView(), DatePicker.class).get(0)).updateDate(2015, 5, 1);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date set by the positive button reaches the text view before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Nine slots, each paired by position with the nine picture fields checked after submit;
        // each slot gets its own file name.
        int[] slots = {R.id.id_card_front, R.id.id_card_reverse, R.id._card_front, R.id.car_driving, R.id.car_travel,
                R.id.car_operate, R.id.car_in, R.id.car_out, R.id.insurance_photo};
        for (int i = 0; i < slots.length; i++) {
            pickPhoto(info, slots[i], "photo" + i + ".jpg");
        }
        tap(info, R.id.submit);
        settle();
        assertEquals("认证信息已提交审核，请等待", ShadowToast.getTextOfLatestToast());
        // The account object fetched before login already shows the new status, so the fixture
        // changes it in place.
        assertEquals("1", account.get("certifyStatus").getAsString());
        assertEquals("东风", account.get("vehicleBrand").getAsString());
        assertEquals("2015-06-01", info.<TextView>findViewById(R.id.car_data).getText().toString());
        for (String pic : new String[]{"idcardPositivePic", "idcardReversePic", "handingIdcardPic", "licensePic",
                "permitPositivePic", "permitReversePic", "vehicleInsidePic", "vehicleSidePic", "vehicleInsurancePic"}) {
            // The field name is the assertion message, so a failure names the photo that lacked a
            // link.
            assertTrue(pic, account.get(pic).getAsString().startsWith("https://"));
        }
    }

    /** Taps a photo slot and hands it back, as the picker does, one image the user "took". */
    private static void pickPhoto(Activity a, int slot, String name) throws Exception {
        tap(a, slot);
        // Takes the startActivityForResult the tap made and answers that same intent with the
        // picker's result code and one image item.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo(a.getFilesDir(), name)));
    }

    /**
     * Decor view of the latest dialog, searched by views() for wheels, grids and buttons.
     */
    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scrolls a picker wheel to the value, as a user's swipe reports it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue does not notify the listener, so onValueChange is called by hand with the old
        // and new values, as a swipe would report them.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Taps the "确定" of the picker dialog on top. */
    private static void confirm() {
        // Every TextView in the top dialog whose text reads 确定 is clicked; if several match, each
        // one is clicked.
        for (View v : views(dialogRoot(), TextView.class)) {
            if ("确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }
}
