// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), billing: no payment is made; payV2 answers unpaid
// (resultStatus "6001", user cancelled) unless a test's own call to setResultStatus sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests: the resultStatus that the following payV2 calls answer ("9000" = paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * The activity is ignored, and no cashier screen opens as in the SDK.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        return result;
    }
}
