// Stand-in for the UnionPay SDK (com.unionpay), billing: startPayByJAR opens the pay activity for a result, which
// answers unpaid ("cancel" in the pay_result extra) unless a test's own call to setPayResult sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static String payResult = "cancel";

    /** For tests: the pay_result ("success", "fail" or "cancel") that the following payments answer. */
    public static void setPayResult(String result) {
        payResult = result;
    }

    public static String getPayResult() {
        return payResult;
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
