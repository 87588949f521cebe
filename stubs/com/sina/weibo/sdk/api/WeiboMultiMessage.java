// Stand-in for the old Weibo SDK's message (com.sina.weibo.sdk.api; see MediaObject): text, image
// and media parts, written into the bundle handed to the Weibo app.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MediaObject mediaObject;

    public Bundle writeToBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            mediaObject.write(bundle, "_weibo_message_media_");
        }
        return bundle;
    }
}
