// Stand-in for the MegLive SDK's screen helper (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
