// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase<T> {
    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INIT = 1;
    public static final int ERR_NOT_SUPPORT = 2;
    public static final int ERR_AUTH_KEY_NOT_FOUND = 3;
    public static final int ERR_GET_CHALLENGE = 4;
    public static final int ERR_UPLOAD_SIGNATURE = 5;
    public static final int ERR_CANCELLED = 6;
    public static final int ERR_UPLOAD_KEY = 7;
    public static final int ERR_NO_FINGERPRINT_ENROLLED = 10;

    public int errCode;
    public String errMsg;
    private T extData;

    public SoterProcessResultBase(int errCode, String errMsg, T extData) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = extData;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getExtData() {
        return extData;
    }

    public boolean isSuccess() {
        return errCode == ERR_OK;
    }

    @Override
    public String toString() {
        return "SoterProcessResult{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
