package com.dalsaria.dangbeipaysdknew.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {
    private static final String TAG = FontManager.class.getSimpleName();

    public static class InstanceHolder {
        private static FontManager INSTANCE = new FontManager();
    }

    public static FontManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FontManager() {
    }

    public Typeface loadTypeface(AssetManager assetManager, String path) {
        try {
            return Typeface.createFromAsset(assetManager, path);
        } catch (Throwable th) {
            return null;
        }
    }
}
