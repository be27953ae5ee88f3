// Stand-in for the UnionPay SDK's pay screen (com.unionpay.uppay.PayActivity): finishes at once with the pay_result
// that UPPayAssistEx holds ("cancel" unless a test set another).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.getPayResult()));
        finish();
    }
}
