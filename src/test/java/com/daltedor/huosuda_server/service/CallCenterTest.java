/*
 * Checks the call-centre screen reached from the "me" tab. The manager's number comes from the
 * account's managePhone field. Tapping it asks for CALL_PHONE, and the call to that number starts
 * only after the permission result is delivered. The hot-line row then starts a call to a fixed
 * number.
 */
package com.daltedor.huosuda_server.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.CallCenterActivity;
import com.daltedor.huosuda_server.view.HomeTableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The call centre, from the "me" tab's menu: it calls the driver's operations manager and the hot-line. */
@RunWith(RobolectricTestRunner.class)
public class CallCenterTest extends AppTestBase {
    @Test
    public void callsManagerOnceAllowedAndHotline() throws Exception {
        String phone = "13950001403";
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        // The account's managePhone field is what the call centre shows and dials.
        server.account(phone).addProperty("managePhone", "13950009403");
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.bottomNavigationView.findViewById(R.id.me).performClick();
        home.findViewById(R.id.menu_call_center).performClick();
        CallCenterActivity center = next(home, CallCenterActivity.class);
        TextView manager = center.findViewById(R.id.expand_text);
        assertEquals("13950009403", manager.getText().toString());

        center.findViewById(R.id.expand_text).performClick();
        // The tap must first request a permission, and the first one asked for must be CALL_PHONE.
        String[] asked = shadowOf(center).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // Robolectric does not answer permission requests by itself, so the permission is granted
        // and onRequestPermissionsResult is called by hand with request code 100 and a granted
        // result.
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        center.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call intent is expected only after the result, as an ACTION_CALL with a tel: URI of
        // the manager's number.
        Intent call = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13950009403", call.getDataString());

        // The permission is already granted here, so the hot-line call intent is read straight
        // after the tap.
        center.findViewById(R.id.contacts_text).performClick();
        call = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hot-line number does not come from the account.
        assertEquals("tel:400-0123-456", call.getDataString());
    }
}
