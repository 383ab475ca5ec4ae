/*
 * Turns design-space position and size into RelativeLayout parameters scaled to the current screen
 * through ScreenScale, with -1 meaning wrap content and -2 meaning match parent.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.widget.RelativeLayout;

public class LayoutUtils {
    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int w, int h, boolean isMin) {
        int margin_left = ScreenScale.scaleWidth(x);
        int margin_top = ScreenScale.scaleHeight(y);
        int width = ScreenScale.scaleWidth(w);
        int height = ScreenScale.scaleHeight(h);
        if (w == -1) {
            width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (w == -2) {
            width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else if (isMin) {
            width = ScreenScale.scaleMin(w);
        }
        if (h == -1) {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (h == -2) {
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else if (isMin) {
            height = ScreenScale.scaleMin(h);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Only left and top margins are set, and x and y are always scaled and never read as
        // sentinels.
        params.setMargins(margin_left, margin_top, 0, 0);
        return params;
    }
}
