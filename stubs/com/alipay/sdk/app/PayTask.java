// Stand-in for the Alipay app pay SDK's PayTask (billing): it takes no money, every order answers
// unpaid, as Alipay reports a payment the user left (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
