/*
 * Sends an empty JSON body to the save-token endpoint. It passes the returned token to SOTER as
 * the challenge string and also saves that token through UserCenter.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

import org.json.JSONObject;

public class RemoteFingerSaveToken extends RemoteBase implements IWrapGetChallengeStr {
    /**
     * onResult calls this without a null check, so setCallback must happen before a response
     * arrives, or the main thread throws NullPointerException.
     */
    private ISoterNetCallback<GetChallengeResult> mCallback = null;

    @Override
    public void setRequest(@NonNull Object request) {
        buildRequest((GetChallengeRequest) request);
    }

    public RemoteFingerSaveToken(Context context) {
        super(context);
    }

    /**
     * The request's contents are not used; the body is always an empty JSON object.
     */
    public void buildRequest(@NonNull GetChallengeRequest request) {
        JSONObject jsonRequest = new JSONObject();
        setRequestJson(jsonRequest);
    }

    @Override
    public void setCallback(ISoterNetCallback<GetChallengeResult> callback) {
        this.mCallback = callback;
    }

    @Override
    JSONObject parseResult(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        return result;
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    void onResult(PassportCommonBean data) {
        // No response code is checked: the token of any non-null bean is forwarded and saved, even
        // if it is null or empty.
        if (data != null) {
            String result = data.getToken();
            mCallback.onNetEnd(new GetChallengeResult(result));
            UserCenter.getUserInstance(mContext).saveFingerByUserID(result);
        } else {
            mCallback.onNetEnd(null);
        }
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_SAVE_TOKEN();
    }
}
