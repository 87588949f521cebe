/*
 * Converts dp to whole pixels with the system display density.
 */
package com.dortefen.financia.cheetahextension.utils;

import android.content.res.Resources;

/**
 * Unit conversion with the device's density.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 rounds: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
