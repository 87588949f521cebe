/*
 * Starts a QQ authorization through QQLoginController as soon as it is created and reports the
 * outcome to LoginDispatcher under callback type 10. It finishes itself in each of the three
 * listener callbacks, and it sets no layout of its own.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.ThirdPartyUtils;

/**
 * 授权界面
 */
public class ThirdinfoAuthActivity extends LoginBaseFragmentActivity {

    public static final String TAG = "ThirdinfoAuthActivity";

    private QQLoginController qqAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qqAuthHelper = new QQLoginController(this);
        // onAuthStart reports a false flag with an empty message and closes the activity at once.
        qqAuthHelper.startLogin(new QQLoginController.QQLoginListener() {
            @Override
            public void onAuthStart(Activity activity) {
                //加载提示框
                LoginDispatcher.notifyCallback(10, false, "");
                LOGGER.d(TAG, "loadingDialogCallBackfalse");
                finish();
            }

            @Override
            public void onAuthComplete(QQAuthInfoBean qqBean) {
                // A null result is replaced by an empty bean, so formatQQAuthInfo receives an
                // object and a success is still reported.
                if (null == qqBean) {
                    LOGGER.d(TAG, "qqCallBackqqBean == null true");
                    qqBean = new QQAuthInfoBean();
                }
                LOGGER.d(TAG, "qqCallBacktrue qqBean.toJason()");
                LoginDispatcher.notifyCallback(
                        10,
                        true,
                        ThirdPartyUtils.formatQQAuthInfo(qqBean));
                finish();
            }

            @Override
            public void onAuthFailed(int errorStatus, QQAuthInfoBean qqBean) {
                LOGGER.d(TAG, "errortrue qqBean.toJason()");
                // Failure passes the bean through as received; errorStatus is not forwarded.
                LoginDispatcher.notifyCallback(
                        10,
                        false,
                        ThirdPartyUtils.formatQQAuthInfo(qqBean));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes after the base class has handled them.
        LOGGER.d(TAG, "onActivityResult" + ":requestCode:" + requestCode + " resultCode:" + resultCode);
    }
}
