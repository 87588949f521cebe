/*
 * Asks the server whether this device model supports SOTER. SoterManager passes it to
 * SoterWrapperApi.init as the support-check wrapper. The request holds the SOTER model JSON, the
 * WeChat app id and the client type. The isMobileSupport answer goes back to SOTER and is also
 * saved in LoginPrefs.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteGetSupportSoter extends RemoteBase implements IWrapGetSupportNet {
    private static final String TAG = "RemoteGetSupportSoter";

    private ISoterNetCallback<GetSupportResult> mCallback = null;
    /**
     * Same text as the literal "model" key used in buildRequest.
     */
    public static final String MODEL_KEY = "model";
    private static final String IS_SUPPORT_KEY = "isSupport";

    @Override
    public void setRequest(@NonNull Object request) {
        buildRequest((GetSupportRequest) request);
    }

    public RemoteGetSupportSoter(Context context) {
        super(context);
    }

    public void buildRequest(@NonNull GetSupportRequest request) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // The SOTER-built request JSON is nested under the model key.
            jsonRequest.put("model", request.requestJson);
            jsonRequest.put(APPID_KEY, LoginSetting.wechatAppId);
            jsonRequest.put(SOURCE_KEY, LoginSetting.clientType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestJson(jsonRequest);
    }

    @Override
    public void setCallback(ISoterNetCallback<GetSupportResult> callback) {
        this.mCallback = callback;
        LOGGER.log("RemoteGetSupportSoter,setCallback");
    }

    @Override
    JSONObject parseResult(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            result.put(IS_SUPPORT_KEY, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    void onResult(PassportCommonBean data) {
        LOGGER.log("RemoteGetSupportSoter,onNetworkEnd");
        // Without a callback, nothing is reported and LoginPrefs is not updated either.
        if (mCallback != null) {
            if (data == null) {
                mCallback.onNetEnd(null);
            } else {
                LOGGER.log("RemoteGetSupportSoter,onNetworkEnd:isSupport=" + data.isMobileSupport());
                mCallback.onNetEnd(new GetSupportResult(data.isMobileSupport()));
                // The saved flag is written after the callback has been told.
                LoginPrefs.setMobileFingerSupport(data.isMobileSupport());
            }
        }
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_IS_SUPPORT();
    }
}
