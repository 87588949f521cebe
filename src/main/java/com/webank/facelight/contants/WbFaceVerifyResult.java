/*
 * Serializable holder of one verification's outcome that the SDK screens fill and hand to the
 * result listener. PreviewFragment sets the sign, scores and picture on success, the error on
 * failure, and the order number in both cases.
 */
package com.webank.facelight.contants;

import java.io.Serializable;

/**
 * The outcome of one face verification: passed or not, the server's sign, scores, the best
 * picture (Base64) and, when it failed, the error.
 */
public class WbFaceVerifyResult implements Serializable {
    /**
     * False by default, so a result whose flag was never set reads as failed.
     */
    private boolean isSuccess;
    private String sign;
    private String liveRate;
    private String similarity;
    private String orderNo;
    /**
     * Base64 JPEG of the best frame, which may also be set on a failed result.
     */
    private String userImageString;
    /**
     * Null on success; set on the failure paths.
     */
    private WbFaceError error;

    public boolean isSuccess() { return isSuccess; }

    public void setIsSuccess(boolean success) { isSuccess = success; }

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public String getLiveRate() { return liveRate; }

    public void setLiveRate(String liveRate) { this.liveRate = liveRate; }

    public String getSimilarity() { return similarity; }

    public void setSimilarity(String similarity) { this.similarity = similarity; }

    public String getOrderNo() { return orderNo; }

    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }

    public String getUserImageString() { return userImageString; }

    public void setUserImageString(String userImageString) { this.userImageString = userImageString; }

    public WbFaceError getError() { return error; }

    public void setError(WbFaceError error) { this.error = error; }
}
