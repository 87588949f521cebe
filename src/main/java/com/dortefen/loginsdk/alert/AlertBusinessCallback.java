package com.dortefen.loginsdk.alert;

/**
 * 展示DialogActivity的返回值监听。
 */
public interface AlertBusinessCallback {

    /**
     * 当用户单击全窗口Activity的正面按钮
     */
    void onPositiveClick();

    /**
     * 当用户单击全窗口Activity的反面按钮。
     */
    void onNegativeClick();


    /**
     * 当用户在全窗口Activity上单击backKey时。
     */
    void onBackPressed();
}
