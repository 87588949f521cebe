// Stand-in for the MegLive SDK's raw resource reader (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawUtil {
    /** The bytes of a raw resource, null when it cannot be read. */
    public static byte[] readRaw(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
