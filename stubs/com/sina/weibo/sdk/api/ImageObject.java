// Stand-in for the old Weibo SDK's image object (com.sina.weibo.sdk.api; the served Weibo SDK 11
// has setImageData instead of setImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends MediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = bitmap == null ? null : jpeg(bitmap);
    }
}
