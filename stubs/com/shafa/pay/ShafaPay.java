// Stand-in for the Shafa TV pay SDK (billing): it takes no money, every order answers unpaid (cancelled),
// unless a test's own call to answerpaid(true) makes it answer paid. It answers on the main thread.
package com.shafa.pay;

import android.app.Activity;
import android.os.Handler;

public class ShafaPay {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    public interface PayListener {
        void onResult(int result, String message);
    }

    private static boolean PAID = false;

    public static void answerpaid(boolean paid) {
        PAID = paid;
    }

    public static void pay(Activity activity, String orderId, String name, int price, String notifyUrl, final PayListener listener) {
        final boolean valid = orderId.length() > 0 && price > 0;
        new Handler(activity.getMainLooper()).post(() -> {
            if (!valid) {
                listener.onResult(RESULT_FAIL, "invalid order");
            } else {
                listener.onResult(PAID ? RESULT_SUCCESS : RESULT_CANCEL, PAID ? "paid" : "unpaid");
            }
        });
    }
}
