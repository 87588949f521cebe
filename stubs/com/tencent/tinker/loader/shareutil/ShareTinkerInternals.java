// Stand-in for the hot-patch framework's internals helper (Tinker, not served): only the empty check.
package com.tencent.tinker.loader.shareutil;

public class ShareTinkerInternals {

    public static boolean isNullOrNil(String s) {
        return s == null || s.length() == 0;
    }
}
