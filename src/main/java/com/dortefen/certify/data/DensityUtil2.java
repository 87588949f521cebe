/*
 * Converts dp to pixels by scaling with densityDpi/160, so 10 dp at 480 dpi gives 30 px.
 */
package com.dortefen.certify.data;

import android.content.Context;

public class DensityUtil2 {

    public static float dpToPx(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dpValue * scale;
    }
}
