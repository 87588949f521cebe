/*
 * Uploads a SOTER signature, together with its salt length, to the open endpoint. It reports
 * success or failure to the SOTER callback, and on code 0 it saves the returned token through
 * UserCenter.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFingerVerifySoter extends RemoteBase implements IWrapUploadSignature {
    private static final String TAG = "SoterDemo.RemoteFingerVerifySoter";

    /**
     * Null until setCallback; while it is null, onResult does nothing.
     */
    private ISoterNetCallback<UploadSignatureResult> mCallback = null;
    public static final String SALT_LEN_KEY = "saltlen";

    @Override
    public void setRequest(@NonNull Object request) {
        // Any object that is not an UploadSignatureRequest throws ClassCastException here.
        buildRequest((UploadSignatureRequest) request);
    }

    public RemoteFingerVerifySoter(Context context) {
        super(context);
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadSignatureResult> callback) {
        this.mCallback = callback;
    }

    @Override
    JSONObject parseResult(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            result.put("source", LoginSetting.clientType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends four keys: source, sign, info and saltlen. A JSONException leaves the later keys out,
     * but the partial object is still used.
     */
    public void buildRequest(@NonNull UploadSignatureRequest request) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(SOURCE_KEY, LoginSetting.clientType);
            jsonRequest.put(SIGN_KEY, request.signatureData);
            jsonRequest.put(INFO_KEY, request.signatureJson);
            jsonRequest.put(SALT_LEN_KEY, request.signatureSaltLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestJson(jsonRequest);
    }


    @Override
    public void execute() {
        super.execute();
    }

    /**
     * On code 0 the token is saved after success is reported, without an emptiness check. On a
     * nonzero code onNetEnd receives false once and the bean is kept for getCommonBean.
     */
    @Override
    void onResult(PassportCommonBean data) {
        if (mCallback != null) {
            if (data != null) {
                boolean isSuccess = data.getCode() == 0;
                mCallback.onNetEnd(new UploadSignatureResult(isSuccess));
                if (data.getCode() == 0) {
                    UserCenter.getUserInstance(mContext).saveFingerByUserID(data.getToken());
                } else {
                    setCommonBean(data);
                }
            } else {
                // Null means the request failed or threw, as distinct from a false result from the
                // server.
                mCallback.onNetEnd(null);
            }
        }
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_OPEN();
    }

}
