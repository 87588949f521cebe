/*
 * Contract for a pluggable face-verification module: start takes a Bundle keyed by the constants
 * below and reports back through CallBack with a result and an error code.
 */
package com.dortefen.loginsdk.thirdapi.faceapi;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public interface IFaceVerify {

    @Keep
    interface CallBack {

        void onResult(int result, int errorCode);
    }

    String BUNDLE_KEY_USERID = "userId";
    String BUNDLE_KEY_APPID = "appId";
    String BUNDLE_KEY_PPU = "ppu";
    String BUNDLE_KEY_FACE_TYPE = "faceType";
    String BUNDLE_KEY_ORDER_ID = "orderId";
    String BUNDLE_KEY_EXT = "ext";

    void start(@NonNull Bundle bundle, @NonNull CallBack callBack);

    String getFaceAppId();

}
