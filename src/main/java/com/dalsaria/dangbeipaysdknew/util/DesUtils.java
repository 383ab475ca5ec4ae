/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding. The String pair reads the key
 * from the dangbei.des.key system property and passes data through Base64Codec, while the byte
 * pair takes an explicit key. Both directions use the same fixed IV, so output from encryptWithKey
 * decrypts with decryptWithKey under the same key. Exceptions are caught and turned into an empty
 * string or null.
 */
package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    public static String encrypt(String data) {
        // getBytes() uses the platform default charset, so decrypt's new String must run under the
        // same charset to give back the same text.
        return encryptWithKey(System.getProperty("dangbei.des.key"), data.getBytes());
    }

    public static String encryptWithKey(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec reads only the first 8 key bytes and throws if fewer are given, so a
            // short or null key returns an empty string.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), new IvParameterSpec("12345678".getBytes()));
            return Base64Codec.encode(cipher.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtils.d("encode Exception : " + e.toString());
            return "";
        }
    }

    public static byte[] decryptWithKey(String key, byte[] data) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec("12345678".getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtils.d("decode Exception : " + e.toString());
            return null;
        }
    }

    public static String decrypt(String data) {
        try {
            // If decryptWithKey returns null, new String throws NullPointerException, and the
            // catch turns that into an empty string.
            return new String(decryptWithKey(System.getProperty("dangbei.des.key"), Base64Codec.decode(data)));
        } catch (Exception e) {
            return "";
        }
    }
}
