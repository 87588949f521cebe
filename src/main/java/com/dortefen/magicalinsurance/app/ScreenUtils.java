package com.dortefen.magicalinsurance.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales density so the design width (portrait) or height (landscape) in dp spans the full screen
 * in pixels.
 */
public class ScreenUtils {

    /**
     * Public and mutable. A change affects only later screenAdapt(Context) calls.
     */
    public static int densityWidthInDp = 375;
    public static int densityHeightInDp = 677;

    /**
     * This method can set the design size(width x height)
     *
     * @param context this context is acitivity
     */
    public static void screenAdapt(Context context) {
        screenAdapt(context, densityWidthInDp, densityHeightInDp);
    }

    /**
     * support landscape
     *
     * @param context      this context is acitivity
     * @param widthInDp    portrait mode design size width
     * @param landscapeDp  landscape mode design size height
     */
    public static void screenAdapt(Context context, int widthInDp, int landscapeDp) {
        //如果是竖屏,设计图一般以宽为标准
        if (isPortrait(context)) {
            // Portrait adapts by width, landscape by height.
            screenAdapt(context, widthInDp, true);
        } else {
            //如果是横屏,设计图正常以高为标准来适配
            screenAdapt(context, landscapeDp, false);
        }

    }

    /**
     * @param context
     * @return true:portrait false:landscape
     */
    public static boolean isPortrait(Context context) {
        Configuration mConfiguration = context.getApplicationContext().getResources().getConfiguration();
        return mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @param context the context is acitivity
     * @param size    is width or height in dp
     * @param byWidth true:widthInDp  false:heightInDp
     */
    private static void screenAdapt(Context context, int size, boolean byWidth) {
        // System metrics keep the device's own values. They are used to keep the user's font
        // scale.
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics contextMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics appMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        double targetDensity = Math.sqrt(Math.pow(appMetrics.widthPixels, 2) + Math.pow(appMetrics.heightPixels, 2));
        if (byWidth) {
            // Example: 1080 px / 375 dp gives density 2.88 and densityDpi (int)(160 × 2.88) = 460.
            // size must be above zero; 0 gives an infinite density.
            appMetrics.density = appMetrics.widthPixels / (float) size;
        } else {
            appMetrics.density = appMetrics.heightPixels / (float) size;
        }
        // Keeps the user's font-size setting. With a system ratio of 1.15, scaledDensity becomes
        // 2.88 × 1.15 ≈ 3.31.
        float scale = systemMetrics.scaledDensity / systemMetrics.density;
        appMetrics.scaledDensity = appMetrics.density * scale;
        appMetrics.densityDpi = (int) (160 * appMetrics.density);
        contextMetrics.density = appMetrics.density;
        contextMetrics.scaledDensity = appMetrics.scaledDensity;
        contextMetrics.densityDpi = appMetrics.densityDpi;
    }

    /**
     * only Activity Target，Cancels screen adaptation
     */
    public static void cancelScreenAdapt(Activity activity) {
        // Restores both the activity and the application metrics to the system values.
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = systemMetrics.density;
        activityMetrics.scaledDensity = systemMetrics.scaledDensity;
        activityMetrics.densityDpi = systemMetrics.densityDpi;
        appMetrics.density = systemMetrics.density;
        appMetrics.scaledDensity = systemMetrics.scaledDensity;
        appMetrics.densityDpi = systemMetrics.densityDpi;
    }
}
