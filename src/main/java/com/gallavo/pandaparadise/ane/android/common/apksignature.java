/*
 * Computes MD5 digests rendered through misc.hexstring: one over the running app's signing
 * certificates fetched from PackageManager, and one over a string's encoded bytes. Neither method
 * throws, since failures are logged through anelogger. The signature digest stays null when the
 * lookup fails or no signatures exist.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class apksignature {
    public static String md5signature(final Context context) {
        String sig_md5 = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo package_info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null != package_info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // All signatures feed one digest in array order, so an app with several signers
                // yields a single combined hash, not one hash per certificate.
                for (Signature sig : package_info.signatures) {
                    md.update(sig.toByteArray());
                }
                sig_md5 = misc.hexstring(md.digest(), true);
                anelogger.i(String.format("package=%s, signature md5=%s, version=%s", package_info.packageName, sig_md5, package_info.versionName));
            } else {
                anelogger.i("apk signatures is null");
            }
        } catch (Exception e) {
            anelogger.e(e);
        }
        return sig_md5;
    }

    public static String md5string(final String text, boolean uppercase, String charset) {
        String md5_string = null;
        if (null != text && text.length() > 0) {
            byte[] md5_bytes;
            try {
                // A null or empty charset falls back to UTF-8, and an unknown charset name throws
                // and is caught below.
                md5_bytes = MessageDigest.getInstance("MD5").digest(text.getBytes((charset == null || charset.length() == 0) ? "UTF-8" : charset));
            } catch (Exception e) {
                md5_bytes = null;
                anelogger.e(e);
            }
            md5_string = misc.hexstring(md5_bytes, uppercase);
        }
        return md5_string;
    }
}
