// Stand-in for the China Unicom carrier login SDK (com.sdk.mobile), which no registry serves. It
// answers "not available" when no gateway number is set (this device has no mobile data gateway)
// or the SDK was not initialised; otherwise it issues an authorise code.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthManager {
    public static final int CODE_NO_GATEWAY = 302002;
    private static OauthManager instance;

    public static synchronized OauthManager getInstance(Context context) {
        if (instance == null) {
            instance = new OauthManager();
        }
        return instance;
    }

    public <T> void getAuthoriseCode(int timeout, CallBack<T> callBack) {
        deliver(callBack);
    }

    @SuppressWarnings("unchecked")
    static <T> void deliver(CallBack<T> callBack) {
        if (!SDKManager.isInitialized()) {
            callBack.onFailed(1, 101001, "sdk not initialised: appId or appKey is empty");
            return;
        }
        if (SDKManager.getGatewayNumber() == null) {
            callBack.onFailed(1, CODE_NO_GATEWAY, "gateway not available: no mobile data gateway");
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("accessCode", SDKManager.issueCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onSuccess(0, "success", 0, (T) response, String.valueOf(System.currentTimeMillis()));
    }
}
