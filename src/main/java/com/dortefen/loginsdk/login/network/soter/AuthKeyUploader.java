package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the fingerprint auth key Soter prepared (its public key JSON and signature) to the
 * passport server, for the verify type the key is made for.
 */
public class AuthKeyUploader extends RemoteBase implements IWrapUploadKeyNet {
    public static final String TYPE_KEY = "type";
    /** For a key that is not made for one verify type (the app secure key). */
    static final int NO_TYPE = -1;
    private final int verifyType;
    private ISoterNetCallback<UploadResult> mCallback;

    public AuthKeyUploader(Context context, int verifyType) {
        super(context);
        this.verifyType = verifyType;
    }

    @Override
    public void setRequest(@NonNull Object request) {
        UploadRequest req = (UploadRequest) request;
        JSONObject json = new JSONObject();
        try {
            json.put(SOURCE_KEY, LoginSetting.clientType);
            json.put(INFO_KEY, req.keyJson);
            json.put(SIGN_KEY, req.keySignature);
            if (verifyType != NO_TYPE) {
                json.put(TYPE_KEY, verifyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestJson(json);
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadResult> callback) {
        mCallback = callback;
    }

    @Override
    JSONObject parseResult(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    void onResult(PassportCommonBean data) {
        if (mCallback != null) {
            mCallback.onNetEnd(new UploadResult(data != null && data.getCode() == 0));
        }
        if (data != null && data.getCode() != 0) {
            setCommonBean(data);
        }
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_AUTHKEY();
    }
}
