/*
 * A null-tolerant existence check: a null path gives false instead of throwing.
 */
package com.dortefen.xxzl.deviceid.utils;

import java.io.File;

public class FileUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
