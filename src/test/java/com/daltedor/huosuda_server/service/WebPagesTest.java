/*
 * Opens three web pages from the services tab and checks the address each one loads. The training
 * page's address ends with the token that login stored under "myToken". The agreement page takes
 * its toolbar title from the entry clicked on the platform screen. The fuel page carries the
 * driver's phone as platformCode. Finally, a header handed to the page's "czb" JavaScript object
 * must go out with the next link the page's client takes over.
 */
package com.daltedor.huosuda_server.service;

import android.webkit.WebView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.PlatformActivity;
import com.daltedor.huosuda_server.view.WebViewActivity;
import com.daltedor.huosuda_server.view.carwebView.WebPageNavigationActivity;
import com.daltedor.huosuda_server.view.carwebView.WebPageNavigationJsObject;
import com.daltedor.huosuda_server.view.carwebView.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Web pages from the services tab: the training video, an agreement, and the fuel page with its JS object. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestBase {
    @Test
    public void trainingAgreementAndFuelPages() throws Exception {
        String phone = "13950001409";
        // isTrain is set to 1 on the record before logging in, as in the other home-screen tests.
        server.addDriver(phone, "secret1").addProperty("isTrain", 1);
        HomeTableActivity home = home(phone, "secret1");
        idle(200);
        home.bottomNavigationView.findViewById(R.id.server).performClick();
        home.findViewById(R.id.menu_driver_cultivate_server).performClick();
        WebViewActivity training = next(home, WebViewActivity.class);
        assertEquals("司机培训", training.getToolbarTitle().getText().toString());
        // The token is read back after login, so the expected address holds whatever value login
        // stored.
        assertEquals("https://www.sample-app.example:450/protocol/#/driverVideo?token="
                + SharedPreferences.getInstance().getString("myToken"), loaded(training));

        idle(2000); // the services menu takes one tap in two seconds
        home.findViewById(R.id.menu_clause_server).performClick();
        PlatformActivity clauses = next(home, PlatformActivity.class);
        // Whatever text1 shows must also become the next page's toolbar title, so the test
        // compares the two instead of a fixed string.
        clauses.findViewById(R.id.text1).performClick();
        WebViewActivity agreement = next(clauses, WebViewActivity.class);
        assertEquals(((TextView) clauses.findViewById(R.id.text1)).getText().toString(),
                agreement.getToolbarTitle().getText().toString());
        assertEquals("https://www.freight-app.example:450/protocol/#/chauffeurServiceAgreement", loaded(agreement));

        idle(2000);
        home.findViewById(R.id.menu_oil_card_server).performClick();
        WebPageNavigationActivity fuel = next(home, WebPageNavigationActivity.class);
        X5WebView page = fuel.findViewById(R.id.x5Webview);
        // The phone used at login ends the query as platformCode.
        assertEquals("https://open.czb365.com/redirection/todo?platformType=PLATFORM_TYPE_ID&platformCode=" + phone,
                page.getUrl());
        // The page hands its header to the "czb" object; the links it follows then carry it.
        WebView inner = (WebView) page.getView();
        ((WebPageNavigationJsObject) shadowOf(inner).getJavascriptInterface("czb")).setExtraInfoHead("czb-token", "t409");
        // Calls the client's hook directly, as the web view would when the page follows this link.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "https://open.czb365.com/station/409");
        assertEquals("https://open.czb365.com/station/409", shadowOf(inner).getLastLoadedUrl());
        // The value set through the JavaScript object comes back as a request header on that load.
        assertEquals("t409", shadowOf(inner).getLastAdditionalHttpHeaders().get("czb-token"));
    }

    /**
     * Reads the last address the shadow of web_view recorded, which is only the requested address
     * and not a rendered page.
     */
    private static String loaded(WebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
