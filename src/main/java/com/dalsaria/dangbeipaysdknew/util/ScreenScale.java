/*
 * Stores the display size from an Activity and scales design-space sizes to pixels with integer
 * division; until initMetrics runs, both fields are zero and every scale call returns 0.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenScale {
    private static int screenHeight;
    private static int screenWidth;

    public static void initMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A reported height of 672 or 1008 is snapped to 720 or 1080 before it is stored.
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenHeight == 1008) {
            screenHeight = 1080;
        }
    }

    public static int scaleWidth(int size) {
        // It multiplies before dividing, so width 1280 and size 300 give 384000/1920=200.
        return (screenWidth * size) / PayConfig.designWidth;
    }

    public static int scaleHeight(int size) {
        return (screenHeight * size) / PayConfig.designHeight;
    }

    public static int scaleMin(int size) {
        return (size * Math.min(screenWidth, screenHeight)) / Math.min(PayConfig.designWidth, PayConfig.designHeight);
    }
}
