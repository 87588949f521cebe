/*
 * Static holder for an injected IFaceVerify that also implements IFaceVerify itself, so callers
 * use one object whether or not a delegate is present.
 */
package com.dortefen.loginsdk.thirdapi.faceapi;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class FaceVerifyBridge implements IFaceVerify {

    private static volatile IFaceVerify faceVerify;

    public static void setFaceVerify(IFaceVerify faceVerify) {
        FaceVerifyBridge.faceVerify = faceVerify;
    }

    public static boolean isFaceVerifyInjected() {
        return FaceVerifyBridge.faceVerify != null;
    }

    @Override
    public void start(@NonNull Bundle bundle, @NonNull CallBack callBack) {
        // Reads the volatile field once so the null check and the call use the same delegate even
        // if it is replaced meanwhile; without a delegate the callback gets result 3 and code -1.
        IFaceVerify verify = FaceVerifyBridge.faceVerify;
        if (verify == null) {
            callBack.onResult(3, -1);
        } else {
            verify.start(bundle, callBack);
        }
    }

    @Override
    public String getFaceAppId() {
        IFaceVerify verify = FaceVerifyBridge.faceVerify;
        return verify == null ? null : verify.getFaceAppId();
    }
}
