/*
 * Reads telephony data in two ways. One method looks up the _id row for a SIM id through a content
 * provider. The other calls a TelephonyManager method by name through reflection and returns its
 * result as text, finding parameter types with findParameterTypes by name and argument count.
 * Failures are reported to ErrorReporter and become -1 or null.
 */
package com.megvii.apo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * @desc telephony util
 */
public final class TelephonyUtil {

    /**
     * 按 sim_id 查询对应记录的 _id，未找到或出错时返回 -1
     *
     * @param simId
     * @return
     */
    public static int getSimSubscriptionId(Context context, int simId) {
        // The provider URI comes from StringDecoder, and the query keeps only rows whose sim_id
        // equals simId.
        Uri uri = Uri.parse(StringDecoder.decode(""));
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{"_id", "sim_id"}, "sim_id = ?",
                    new String[]{String.valueOf(simId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row counts; no row, or a null cursor, falls through to
                // -1.
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        } finally {
            // Runs on every path, including the early return above, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * 通过反射调用 TelephonyManager 的方法，requestId 为 0 时无参调用，否则以 simId 为参数调用
     *
     * @param method
     * @param sdkVersion
     * @return
     */
    public static String invokeTelephonyMethod(Context context, int simId, int requestId, String method, int sdkVersion) {
        // Stays null when the SDK level is below sdkVersion, when requestId is non-zero and simId
        // is negative, or when reflection fails.
        String uid = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= sdkVersion) {
                // A requestId of 0 asks for an overload with no parameters, and any other value
                // asks for one with a single parameter; if no declared overload has that count,
                // getMethod gets the fallback types from findParameterTypes, and a mismatch ends
                // in the catch.
                Method m = tm.getClass().getMethod(method, findParameterTypes(method, requestId == 0 ? 0 : 1));
                if (0 == requestId) {
                    // String.valueOf turns a null return into the text "null", not a null
                    // reference.
                    uid = String.valueOf(m.invoke(tm));
                } else if (simId >= 0) {
                    // simId is boxed to Integer and unboxed by invoke, so the chosen overload must
                    // take an int-compatible parameter.
                    uid = String.valueOf(m.invoke(tm, simId));
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        return uid;
    }

    /**
     * Scans only methods declared on TelephonyManager itself and returns the first with this name
     * and paramCount parameters; otherwise it returns the types of the last same-named method
     * seen, or null if none, e.g. overloads with 0 and 2 parameters and a count of 1 give
     * whichever of them came last.
     */
    private static Class[] findParameterTypes(String method, int paramCount) {
        Class[] parameterTypes = null;
        try {
            Method[] ms = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                if (method.equals(ms[i].getName())) {
                    parameterTypes = ms[i].getParameterTypes();
                    if (parameterTypes.length == paramCount) {
                        return parameterTypes;
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        return parameterTypes;
    }
}
