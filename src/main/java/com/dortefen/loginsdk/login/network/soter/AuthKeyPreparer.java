package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;

import com.dortefen.loginsdk.api.LoginApiConstant;

/**
 * Uploads the app secure key (ASK) Soter prepared (its public key JSON and signature) to the
 * passport server; the auth keys are signed with it.
 */
public class AuthKeyPreparer extends AuthKeyUploader {

    public AuthKeyPreparer(Context context) {
        super(context, NO_TYPE);
    }

    @Override
    protected String getUrl() {
        return LoginApiConstant.FINGER_SOTER_ASK();
    }
}
