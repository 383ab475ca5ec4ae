package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    public static String encrypt(String data) {
        return encryptWithKey(System.getProperty("dangbei.des.key"), data.getBytes());
    }

    public static String encryptWithKey(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            cipher.init(1, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), new IvParameterSpec("12345678".getBytes()));
            return Base64Codec.encode(cipher.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtils.d("encode Exception : " + e.toString());
            return "";
        }
    }

    public static byte[] decryptWithKey(String key, byte[] data) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKeyFactory = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(2, secretKeyFactory, new IvParameterSpec("12345678".getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtils.d("decode Exception : " + e.toString());
            return null;
        }
    }

    public static String decrypt(String data) {
        String rst = "";
        try {
            if (System.getProperty("os.name") == null || (!System.getProperty("os.name").equalsIgnoreCase("sunos") && !System.getProperty("os.name").equalsIgnoreCase("linux"))) {
                return new String(decryptWithKey(System.getProperty("dangbei.des.key"), Base64Codec.decode(data)));
            }
            return new String(decryptWithKey(System.getProperty("dangbei.des.key"), Base64Codec.decode(data)));
        } catch (Exception e) {
            return rst;
        }
    }
}
