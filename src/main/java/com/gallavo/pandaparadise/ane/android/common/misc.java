/*
 * Turns a byte array into hex text, two digits per byte; null gives null and an empty array an
 * empty string.
 */
package com.gallavo.pandaparadise.ane.android.common;

public class misc {
    public static String hexstring(byte[] bytes, boolean uppercase) {
        if (null == bytes) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps bytes from printing as negative numbers, so byte -1 prints
            // as ff, not as a sign-extended value.
            sb.append(String.format(uppercase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
