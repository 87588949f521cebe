/*
 * Shows the masked number from the "phone" extra and lets the user confirm login with the gateway
 * SDK's button, which CtgAuth creates and which is inserted into the telecom_btn container. The
 * back arrow, SDK success and SDK failure each report to AuthFlow and then finish the activity.
 */
package com.dortefen.xxzl.ianus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.chinatelecom.gateway.lib.auth.CtgAuth;
import cn.com.chinatelecom.gateway.lib.auth.LoginListener;
import cn.com.chinatelecom.gateway.lib.ui.CTGACCustomButton;

import com.dortefen.xxzl.ianus.R;
import com.dortefen.xxzl.ianus.captcha.AuthFlow;
import com.dortefen.xxzl.ianus.captcha.OperatorAuthManager;

/**
 * One-tap login page for the number AuthFlow found ("phone" extra, masked). The login button is
 * the gateway SDK's CTGACCustomButton; its result goes to AuthFlow's listener.
 */
public class IanusTelecomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_phone_telecom_free);
        ((TextView) findViewById(R.id.sp_telecom_phone_tv)).setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.sp_telecom_title_return_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow counts as a cancellation and reports code -1, so AuthFlow's
                // listener gets an outcome.
                AuthFlow.getInstance().notifyFailed(-1, "用户取消");
                finish();
            }
        });
        // The button comes from the SDK rather than the layout, and the cast below requires
        // telecom_btn to be a ViewGroup.
        CTGACCustomButton button = CtgAuth.getInstance().createButton(this);
        ((ViewGroup) findViewById(R.id.telecom_btn)).addView(button);
        // loginWithButton connects the SDK's login to this button. onClick is left empty because
        // the result arrives only through onSuccess or onFail.
        OperatorAuthManager.getInstance(this).loginWithButton(button, new LoginListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onSuccess(int statusCode, String message, String token) {
                // Only the token is passed on; statusCode and message are dropped on success.
                AuthFlow.getInstance().notifyTokenSuccess(token);
                finish();
            }

            @Override
            public void onFail(int statusCode, String message) {
                AuthFlow.getInstance().notifyFailed(statusCode, message);
                finish();
            }
        });
    }
}
