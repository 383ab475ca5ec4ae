// Stand-in for the Ali TV SDK (billing): init answers on the main thread, and every payment answers
// unpaid, as a cancelled one.
package com.de.aligame.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean INITIALIZED = false;

    public static void init(Context context, String key, String secret, final Listeners.IInitListener listener, Object extra) {
        final boolean valid = key.length() > 0 && secret.length() > 0;
        INITIALIZED = valid;
        MAIN.post(() -> {
            if (valid) {
                listener.onInitFinish();
            } else {
                listener.onInitError("app key and secret are required");
            }
        });
    }

    public static void destroy() {
        INITIALIZED = false;
    }

    public static void payFromServer(final String title, String amount, String order, String notifyUrl, String extra,
                                     final Listeners.IPayListener listener) {
        final int fee = Integer.parseInt(amount);
        MAIN.post(() -> {
            if (INITIALIZED) {
                listener.onCancel(title, fee);
            } else {
                listener.onError("NOT_INITIALIZED", "init the sdk first");
            }
        });
    }
}
