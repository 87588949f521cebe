/*
 * Switches the status bar icons between dark and light by setting the platform light-status-bar
 * flag on Android 6.0 and later. It then tries two vendor-specific window flags through
 * reflection. Each vendor attempt catches every exception, so on devices without those hidden
 * classes and fields the attempt does nothing.
 */
package com.dortefen.certify.data;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Usage:
 * StatusBarUtil.setDarkStatusBar(window,false);
 *
 */
public class StatusBarUtil {
    /**
     * The window must not be null on API 23 and later, where it is dereferenced, while the vendor
     * helpers skip a null window themselves.
     */
    public static void setDarkStatusBar(Window window, boolean isDarkIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = window.getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (isDarkIcon) {
                    // Setting the flag requests dark icons and clearing it restores light ones,
                    // and the other visibility bits are kept in both cases.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }

        setMiuiDarkIcon(window,isDarkIcon);
        setMeizuDarkIcon(window,isDarkIcon);
    }

    private static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
        boolean result = false;
        if(window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class ,int.class);
                // The flag is always passed as the second argument, and the first argument is the
                // flag for dark icons or 0 for light ones.
                extraFlagField.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);
                result = true;
            }catch (Exception e){

            }
        }
        return result;
    }

    private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        boolean result = false;
        if(window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The hidden flag is static, so it is read with a null instance, while meizuFlags
                // is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    // Only the dark-icon bit is toggled, and the other bits in meizuFlags keep
                    // their values.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes are written back with setAttributes so the window applies
                // them.
                window.setAttributes(lp);
                result = true;
            }catch (Exception e){

            }
        }
        return result;
    }
}
