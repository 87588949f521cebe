// Stand-in for the old Weibo SDK's media object (com.sina.weibo.sdk.api; the served Weibo SDK 11 has
// another form of it, without setThumbImage): the link's id, title, text, thumbnail and url.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class MediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = bitmap == null ? null : jpeg(bitmap);
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    void write(Bundle bundle, String prefix) {
        bundle.putString(prefix + "actionUrl", actionUrl);
        bundle.putString(prefix + "identify", identify);
        bundle.putString(prefix + "title", title);
        bundle.putString(prefix + "description", description);
        bundle.putByteArray(prefix + "thumbData", thumbData);
    }
}
