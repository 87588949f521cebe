/*
 * Shows the masked number from the "phone" extra. The login button asks
 * OperatorAuthManager.verifyMobile for a token and forwards the outcome to AuthFlow, and the back
 * arrow reports a cancellation. Each outcome notifies AuthFlow and then finishes the activity.
 */
package com.dortefen.xxzl.ianus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.xxzl.ianus.R;
import com.dortefen.xxzl.ianus.captcha.AuthCallback;
import com.dortefen.xxzl.ianus.captcha.AuthFlow;
import com.dortefen.xxzl.ianus.captcha.OperatorAuthManager;

/**
 * One-tap login page for the number AuthFlow found ("phone" extra, masked). Login asks the
 * operator for a token through OperatorAuthManager and reports it to AuthFlow's listener.
 */
public class IanusUnicomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);
        ((TextView) findViewById(R.id.oauth_mobile_et)).setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.oauth_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancellation reports -1, the same code the telecom page uses.
                AuthFlow.getInstance().notifyFailed(-1, "用户取消");
                finish();
            }
        });
        findViewById(R.id.oauth_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so further taps cannot start another
                // verifyMobile. It is never re-enabled, because all three callbacks finish the
                // activity.
                v.setEnabled(false);
                OperatorAuthManager.getInstance(IanusUnicomActivity.this).verifyMobile(new AuthCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String successChannel, String extra) {
                        // On success the token is taken from msg, not from extra; code and
                        // successChannel are not used.
                        AuthFlow.getInstance().notifyTokenSuccess(msg);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg, String channel) {
                        // Both kinds of failure, onFailed and onVerifyFailed, are reported the
                        // same way with the operator's code and message; the channel is dropped.
                        AuthFlow.getInstance().notifyFailed(code, msg);
                        finish();
                    }

                    @Override
                    public void onVerifyFailed(int code, String msg, String channel, String extra) {
                        AuthFlow.getInstance().notifyFailed(code, msg);
                        finish();
                    }
                });
            }
        });
    }
}
