// Stand-in for the YunOS (Ali TV) pay client (billing): it takes no money, every order answers unpaid.
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

public class PayClient {
    public YunOSPayResult YunPay(Context context, String order, String sign, Bundle params) {
        return new YunOSPayResult(false, "unpaid: " + params.getString("provider") + " order was not paid");
    }
}
