/*
 * Converts between dp and px with the system's display density rather than a context's.
 */
package com.dortefen.financia.cheetahcore.refresh.util;

import android.content.res.Resources;

/**
 * dp to px with the system display density.
 */
public class DensityUtil {
    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to nearest: 10.3 dp at density 3
        // gives 30.9 + 0.5 = 31.4, so 31 px.
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2dp(int pxValue) {
        // Unrounded: 31 px at density 3 gives about 10.33 dp.
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }
}
