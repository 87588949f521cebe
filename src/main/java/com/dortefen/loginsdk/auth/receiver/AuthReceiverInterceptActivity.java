/*
 * Receives the auth callback deep link, removes the package-specific callback URL prefix from its
 * data string and hands the remainder to LoginClient.handleResponseAuthData, then finishes at
 * once.
 */
package com.dortefen.loginsdk.auth.receiver;

import android.os.Bundle;

import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.external.LoginClient;

public class AuthReceiverInterceptActivity extends LoginBaseActivity {

    private final String callbackUrlFormat = "passportsdk://%s:9090/authcallback?params=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String authResultString = getIntent().getDataString();
        String urlPre = String.format(callbackUrlFormat, getPackageName());
        LoginClient.handleResponseAuthData(
                authResultString != null ? authResultString.replace(urlPre, "") : "");
        finish();
    }

}
