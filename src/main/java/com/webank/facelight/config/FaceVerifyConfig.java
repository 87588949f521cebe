package com.webank.facelight.config;

/**
 * Switches of the face SDK: whether preview frames are kept for the video, whether debug values
 * show on screen, and whether the recorder uses MediaCodec.
 */
public class FaceVerifyConfig {
    private static final FaceVerifyConfig instance = new FaceVerifyConfig();
    private boolean savePreviewData;
    private boolean displayInfoInUI;
    private boolean useMediaCodec = true;

    public static FaceVerifyConfig getInstance() {
        return instance;
    }

    public void setSavePreviewData(boolean save) {
        savePreviewData = save;
    }

    public boolean isSavePreviewData() {
        return savePreviewData;
    }

    public void setDisplayInfoInUI(boolean display) {
        displayInfoInUI = display;
    }

    public boolean displayInfoInUI() {
        return displayInfoInUI;
    }

    public void setUseMediaCodec(boolean use) {
        useMediaCodec = use;
    }

    public boolean useMediaCodec() {
        return useMediaCodec;
    }
}
