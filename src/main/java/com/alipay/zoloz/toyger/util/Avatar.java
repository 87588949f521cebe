/*
 * Blurs the given bitmap, turns it into bytes through the bitmap helper, and returns those bytes
 * as URL-safe Base64 text, or an empty string when no bytes come back.
 */
package com.alipay.zoloz.toyger.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alipay.mobile.security.bio.utils.BitmapHelper;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.workspace.task.ToygerBaseTask;

public class Avatar {
    public static String genAvatar(Bitmap bitmap, ToygerFaceAttr faceAttr) {
        Bitmap blur = ToygerBaseTask.blur(bitmap, 1.f);
        byte[] data = BitmapHelper.bitmap2Bytes(blur);
        if (data == null) {
            return "";
        } else {
            // With only URL_SAFE set, Android still pads the output with '=' and breaks it into
            // lines.
            return Base64.encodeToString(data, Base64.URL_SAFE);
        }
    }
}
