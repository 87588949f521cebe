/*
 * Base for account pages: onCreate reads the Request from the launching intent, and getRequest
 * exposes it. For request codes 250, 304 and 306 with RESULT_OK, onActivityResult notifies login
 * success, returns RESULT_OK with the original intent and starts the delayed loading dismissal.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;

/*****
 * 用户账户相关页面继承,包括登录相关页面 绑定页面等
 */
public class UserLoginBaseActivity extends LoginBaseFragmentActivity {

    /**
     * Holds the timer returned by LoginDispatcher.dismissLoadingAfterDelay after a successful
     * result.
     */
    CountDownTimer countDownTimer;

    protected Request mRequest;
    private String TAG = UserLoginBaseActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = LoginDispatcher.getRequest(getIntent());
    }

    protected void onInitView() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.d("UserAccountFragmentActivity", "resultcode" + resultCode);
        switch (requestCode) {
            case 250:
            case 304:
            case 306:
                if (resultCode == RESULT_OK) {
                    // The success bean is passed on so the delayed dismissal can use it together
                    // with mRequest.
                    LoginSDKBean result = LoginDispatcher.notifyLoginSuccess(this, "登录成功", mRequest);
                    setResult(RESULT_OK, getIntent());
                    countDownTimer = LoginDispatcher.dismissLoadingAfterDelay(this, result, mRequest);

                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Request getRequest() {
        return mRequest;
    }

}
