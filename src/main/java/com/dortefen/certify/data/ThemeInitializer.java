package com.dortefen.certify.data;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Gives a certify screen an AppCompat theme: the one the manifest names for it, else the light
 * AppCompat theme with an action bar.
 */
public class ThemeInitializer {

    public static void apply(Activity activity) {
        int theme = 0;
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            theme = info.theme;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        activity.setTheme(theme != 0 ? theme : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
    }
}
