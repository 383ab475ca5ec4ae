/*
 * Writes info messages and exceptions to the Android log under the shared pandaconst.TAG,
 * exceptions with their stack trace.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.util.Log;

import com.gallavo.pandaparadise.ane.android.pandaconst;

public class anelogger {
    public static void i(String log) {
        Log.i(pandaconst.TAG, log);
    }

    public static void e(Exception exp) {
        Log.e(pandaconst.TAG, String.valueOf(exp), exp);
    }
}
