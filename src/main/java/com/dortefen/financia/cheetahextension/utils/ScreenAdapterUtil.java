package com.dortefen.financia.cheetahextension.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales an activity's density so the design size spans the screen: 375 dp across in portrait,
 * 677 dp down in landscape. The user's font scale is kept.
 */
public final class ScreenAdapterUtil {

    private static final int DESIGN_WIDTH_DP = 375;
    private static final int DESIGN_HEIGHT_DP = 677;

    private ScreenAdapterUtil() {
    }

    public static void screenAdapt(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean portrait = activity.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        float density = portrait ? metrics.widthPixels / (float) DESIGN_WIDTH_DP
                : metrics.heightPixels / (float) DESIGN_HEIGHT_DP;
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
        metrics.density = density;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
