/*
 * Entry point for an incoming auth request URI. It strips the fixed passportsdk prefix built from
 * its own package name from the data string and passes the rest to
 * LoginClient.handleRequestAuthData. When the auth token step finishes, its callback sends the
 * ResponseAuthBean back to the requesting app through LoginClient and closes.
 */
package com.dortefen.loginsdk.auth.provider;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;

/**
 * Receives an auth request URI and hands its params to LoginClient.
 */
public class AuthProviderInterceptActivity extends LoginBaseActivity {
    private final String authUriFormat = "passportsdk://%s:8080/auth?params=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the request is handled ensures the auth result reaches loginCallback
        // below.
        LoginClient.register(loginCallback);

        Intent intent = getIntent();

        String uriData = intent.getDataString();
        String autoUri = String.format(authUriFormat, getPackageName());
        String token = "";
        if (uriData != null) {
            token = uriData.replace(autoUri, "");
        }
        LoginClient.handleRequestAuthData(token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginClient.unregister(loginCallback);
    }

    /**
     * Forwards every auth result, success or failure, to the requesting app and then closes this
     * screen.
     */
    private SimpleLoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onAuthTokenFinished(boolean isLoginSuccess, String msg,
                                        ResponseAuthBean responseAuthBean) {
            super.onAuthTokenFinished(isLoginSuccess, msg, responseAuthBean);
            LoginClient.callbackAuthTokenFinished(responseAuthBean);// 授权APP响应结果给请求APP
            finish();
        }

    };

}
