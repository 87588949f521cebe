/*
 * Wraps a native encryption library: loadLibrary loads the native code and runs init, after which
 * encryptString feeds UTF-8 bytes to native encrypt and builds a String from the result.
 */
package com.dortefen.uc;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.relinker.LibraryLoader;

public class RsaCryptService {

    public static native void init(Context context);

    /**
     *  加密
     */
    public static native byte[] encrypt(byte[] data, int len);

    /**
     *  初始化
     */
    public static void loadLibrary(Context context) {
        LibraryLoader.load(context, "com_dortefen_uc_rsa", "2.1.8.3");
        init(context);
    }

    /**
     *  加密字符串
     */
    public static String encryptString(String string) {
        try {
            // Null or empty input and any exception both return "", so callers cannot tell a
            // failure from empty input.
            if (TextUtils.isEmpty(string)) {
                LOGGER.w("待加密串是空！！");
                return "";
            }
            byte[] input = string.getBytes("utf-8");
            return new String(encrypt(input, input.length));
        } catch (Exception e) {
            LOGGER.w("加密串发生异常！" + e.getMessage());
        }
        return "";
    }

}
