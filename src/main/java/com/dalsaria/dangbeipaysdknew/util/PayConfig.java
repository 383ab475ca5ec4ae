/*
 * Holds pay settings: baseUrl comes from the dangbei.pay.url property or falls back to host(), and
 * the design sizes are the reference ScreenScale scales from.
 */
package com.dalsaria.dangbeipaysdknew.util;

public class PayConfig {
    public static final String baseUrl = System.getProperty("dangbei.pay.url", "https://" + host() + "/");
    public static int designHeight = 1080;
    public static int designWidth = 1920;

    private static final String host() {
        return "pay.service.example";
    }
}
