/*
 * Callbacks that report the results of uploading the front and back ID card images and of the ID
 * card submission.
 */
package com.dortefen.magicalinsurance.checksign.view;

public interface CheckIDcardView {


    //上传现在图片的状态
    void upFrontUrlSuccess(String backUrl);
    void upFrontUrlFail(String error);
    void upBackUrlSuccess(String backUrl);
    void upBackUrlFail(String error);
    void uploadIdCardSuccess();
    void uploadIdCardFail(String error);

}
