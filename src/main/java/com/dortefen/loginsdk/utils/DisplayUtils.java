/*
 * Converts dp to pixels by the screen density, rounded to the nearest pixel: 10dp at density 2.75
 * gives 27.5 + 0.5, which truncates to 28.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
