/*
 * Callbacks that report the results of fetching a token and uploading a face image.
 */
package com.dortefen.magicalinsurance.checksign.view;

public interface CheckFaceView {

    void getTokenSuccess(String token);

    void getTokenFail(int code, String msg);

    void uploadFaceSuccess();

    void uploadFaceError(String msg);

    void uploadFaceFail(String msg);
}
