/*
 * Detects the device ROM family from system properties. isEmui first reads an EMUI API level by
 * reflection and otherwise falls back to isRomType. isRomType probes vendor properties through
 * readSystemProperty in a fixed order and caches the detected name in static fields for later
 * calls.
 */
package com.dortefen.wbpush.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Filled on the first isRomType call and reused afterwards. romVersion holds the matching
     * property value, Build.DISPLAY, or "unknown".
     */
    private static String romName;
    private static String romVersion;

    /**
     * 判断是否为 emui
     */
    public static boolean isEmui(){
        int emuiVersion = 0;
        try {
            // 通过反射读取 ro.build.hw_emui_api_level 属性
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            Object invoke = get.invoke(c, "ro.build.hw_emui_api_level");
            // A missing, empty or non-numeric value leaves emuiVersion at 0, as does any
            // reflection failure caught below.
            if (invoke instanceof String) {
                String str = (String) invoke;
                if (!TextUtils.isEmpty(str)) {
                    if (PushUtils.isNumeric(str)) {
                        emuiVersion = Integer.valueOf(str);
                    }
                }
            }
        } catch (NumberFormatException e) {
            PushUtils.logDebug("Rom",e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            PushUtils.logDebug("Rom",e.toString());
            e.printStackTrace();
        }

        if (emuiVersion > 0) {
            return true;
        } else {
            // Fallback when no positive API level was read: it needs both the property-based EMUI
            // detection and a manufacturer containing HUAWEI.
            return isRomType("EMUI") && Build.MANUFACTURER.contains("HUAWEI");
        }

    }


    public static boolean isRomType(String type) {
        if (romName != null) {
            return romName.equals(type);
        }

        // The first non-empty property wins, so this check order decides the result when several
        // are set.
        if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                // With no known property and no FLYME in Build.DISPLAY, the upper-cased
                // manufacturer becomes the name, so callers must pass an upper-case type to match
                // it.
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(type);
    }

    public static String readSystemProperty(String propName) {
        BufferedReader reader = null;
        String line = null;
        Process process = null;
        try {
            // Runs the getprop command and returns only the first line of its output. An
            // IOException returns null, and the reader and process are released in finally either
            // way.
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }


}
