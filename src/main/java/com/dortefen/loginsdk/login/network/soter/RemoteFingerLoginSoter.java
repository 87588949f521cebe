/*
 * Uploads a SOTER signature for fingerprint login. setRequest casts to UploadSignatureRequest and
 * builds JSON with source, info and sign. execute sends it to the login endpoint. On code 0,
 * onResult keeps the bean, saves ppu and user id to LoginPrefs, reports success and stores a
 * non-empty token through UserCenter.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFingerLoginSoter extends RemoteBase implements IWrapUploadSignature {
    private static final String TAG = "SoterDemo.RemoteFingerLoginSoter";

    /**
     * Null until setCallback; while it is null, onResult ignores results completely, and the bean
     * and prefs are not updated either.
     */
    private ISoterNetCallback<UploadSignatureResult> mCallback = null;

    @Override
    public void setRequest(@NonNull Object request) {
        buildRequest((UploadSignatureRequest) request);
    }

    public RemoteFingerLoginSoter(Context context) {
        super(context);
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadSignatureResult> callback) {
        this.mCallback = callback;
    }

    @Override
    JSONObject parseResult(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        return result;
    }

    /**
     * A JSONException stops adding later keys, but the partly filled object is still set as the
     * request.
     */
    public void buildRequest(@NonNull UploadSignatureRequest request) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(SOURCE_KEY, LoginSetting.clientType);
            jsonRequest.put(INFO_KEY, request.signatureJson);
            jsonRequest.put(SIGN_KEY, request.signatureData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestJson(jsonRequest);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    void onResult(PassportCommonBean data) {
        // On success, LoginPrefs are written before onNetEnd is called, and the token is saved
        // after it. On failure, false is reported before the bean is stored.
        if (mCallback != null) {
            if (data != null) {
                if (data.getCode() == 0) {
                    setCommonBean(data);
                    LoginPrefs.setPpu(data.getPpu());
                    LoginPrefs.setUserId(data.getUserId());
                    mCallback.onNetEnd(new UploadSignatureResult(data.getCode() == 0));
                    String token = data.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        UserCenter.getUserInstance(mContext).saveFingerByUserID(token);
                    }
                } else {
                    mCallback.onNetEnd(new UploadSignatureResult(false));
                    setCommonBean(data);
                }
            } else {
                // Null signals a request that failed or threw, as distinct from false, which means
                // the server gave a nonzero code.
                mCallback.onNetEnd(null);
            }
        }
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_LOGIN();
    }

}
