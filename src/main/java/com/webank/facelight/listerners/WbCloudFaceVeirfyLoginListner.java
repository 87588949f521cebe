package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

/**
 * Answer of WbCloudFaceVerifySdk.init: logged in (the verification may start) or why not.
 */
public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
