/*
 * Checks the insurance policy list and detail screens. Two policies are issued and one is then
 * marked finished, so the default tab shows only the open policy and the other tab shows only the
 * finished one. Opening the finished policy fills the detail screen with its name, driver, line,
 * price, status and start. rows joins what each list row shows, and the two text overloads read a
 * TextView from an activity or from a row view.
 */
package com.daltedor.huosuda_server.insurance;

import static com.daltedor.huosuda_server.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.huosuda_server.AppTestBase;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.InsurancePoplicyInfoActivity;
import com.daltedor.huosuda_server.view.MyInsuranceActivity;
import com.daltedor.huosuda_server.view.MyInsurancePoplicyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsurancePolicyTest extends AppTestBase {
    @Test
    public void policiesListedByTabAndOpened() throws Exception {
        String phone = "13940000001";
        server.addDriver(phone, "secret1").addProperty("name", "赵师傅");
        // The open policy was released an hour ago (3600000 ms), and the finished one a day before
        // that (86400000 ms more).
        long released = System.currentTimeMillis() - 3600000;
        server.issuePolicy(phone, "货物运输险", "T7001", "西安-宝鸡", "5.00", released);
        JsonObject done = server.issuePolicy(phone, "高保服务", "T7002", "西安-汉中", "8.00", released - 86400000);
        // Setting the status to finished after issuing moves that policy to the other tab.
        done.addProperty("status", "finished");

        HomeTableActivity home = home(phone, "secret1");
        settle();
        home.findViewById(R.id.menu_insurance_server).performClick();
        MyInsuranceActivity menu = next(home, MyInsuranceActivity.class);
        menu.findViewById(R.id.lp_layout).performClick();
        MyInsurancePoplicyActivity list = next(menu, MyInsurancePoplicyActivity.class);
        settle();
        assertEquals("货物运输险 西安-宝鸡", rows(list));

        tap(list, R.id.tomorrow);                          // 已生效: the policies whose task is done
        assertEquals("高保服务 西安-汉中", rows(list));
        ListView xListView = list.findViewById(R.id.xListView);
        // Position 1 is the first row past the header, so this opens the finished policy.
        xListView.performItemClick(null, 1, 1);
        InsurancePoplicyInfoActivity info = next(list, InsurancePoplicyInfoActivity.class);
        settle();
        assertEquals("高保服务", text(info, R.id.name));
        assertEquals("赵师傅", text(info, R.id.people));
        assertEquals("T7002", text(info, R.id.line_num));
        // The price string "8.00" is shown with a ¥ sign in front.
        assertEquals("¥8.00", text(info, R.id.price));
        assertEquals("已完成", text(info, R.id.line_status));
        // Only the "起：" label and the first two digits of the year are checked, because the
        // release time depends on when the test runs.
        assertTrue(text(info, R.id.start).startsWith("起：20"));
    }

    /** The name and line of each policy row the list shows. */
    private static String rows(Activity a) {
        ListView list = a.findViewById(R.id.xListView);
        StringBuilder shown = new StringBuilder();
        // getCount includes header and footer views, so the bounds skip both; with one header, one
        // footer and two rows, the count is 4 and i runs over 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The "; " separator goes only between rows, so a single row gives just its name, a
            // space and its line.
            shown.append(shown.length() == 0 ? "" : "; ").append(text(row, R.id.name)).append(' ')
                    .append(text(row, R.id.line_name));
        }
        return shown.toString();
    }

    /**
     * These local overloads are the text methods the class uses, including one that reads from a
     * row view rather than an activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
