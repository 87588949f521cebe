// Stand-in for the MegLive SDK's file helper (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return RawUtil.readAll(in);
        }
    }
}
