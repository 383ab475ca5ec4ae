/*
 * Gives a single shared FontManager that loads a Typeface from app assets and returns null when
 * the asset cannot be loaded.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {
    private FontManager() {
    }

    private static final String TAG = FontManager.class.getSimpleName();

    public static FontManager getInstance() {
        return FontManager.InstanceHolder.INSTANCE;
    }

    public Typeface loadTypeface(AssetManager assets , String path) {
        Typeface typeface = null;

        try {
            typeface = Typeface.createFromAsset(assets, path);
        } catch (Throwable t) {
            // a missing or broken font yields null
        }

        return typeface;
    }

    public static class InstanceHolder {
        /**
         * INSTANCE is created when InstanceHolder is first initialised, and JVM class
         * initialisation ensures only one is built across threads.
         */
        private static FontManager INSTANCE = new FontManager();
    }
}
