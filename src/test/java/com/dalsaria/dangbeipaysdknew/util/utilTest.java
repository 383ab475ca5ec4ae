/*
 * Tests the pay screen's helpers: a DES round trip under a key read from a system property,
 * typeface loading from assets, and layout parameters scaled to the screen.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

// the pay screen's utilities
@RunWith(RobolectricTestRunner.class)
public class utilTest {
    @Test
    public void des() {
        // The key is 8 bytes, the DES key size. decryptWithKey, given the same key and the
        // Base64-decoded text, must return the same plaintext as decrypt.
        System.setProperty("dangbei.des.key", "k3y-8byt");
        String secret = DesUtils.encrypt("order=D46&price=6.0");
        assertNotEquals("", secret);
        assertNotEquals("order=D46&price=6.0", secret);
        assertEquals("order=D46&price=6.0", DesUtils.decrypt(secret));
        assertEquals("order=D46&price=6.0", new String(DesUtils.decryptWithKey("k3y-8byt", Base64Codec.decode(secret))));
    }

    @Test
    public void typeface() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Robolectric's typeface takes any asset that is there; a missing one throws, which gives null
        assertNotNull(FontManager.getInstance().loadTypeface(assets, "dangbeipay_weixin_nor.png"));
        assertNull(FontManager.getInstance().loadTypeface(assets, "fonts/missing.ttf"));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-mdpi")
    public void layout() {
        ScreenScale.initMetrics(Robolectric.buildActivity(Activity.class).setup().get());
        // On this 960dp by 540dp mdpi screen, every size is halved: x 100, y 200 and width 400
        // give margins 50 and 100 and width 200. A height of -2 maps to MATCH_PARENT, and a width
        // of -1 maps to WRAP_CONTENT.
        RelativeLayout.LayoutParams params = LayoutUtils.createLayoutParams(100, 200, 400, -2, false);
        assertEquals(50, params.leftMargin);
        assertEquals(100, params.topMargin);
        assertEquals(200, params.width);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutUtils.createLayoutParams(0, 0, -1, 10, false).width);
        // With the last argument true, a 400 by 400 size still yields width 200.
        assertEquals(200, LayoutUtils.createLayoutParams(0, 0, 400, 400, true).width);
    }
}
