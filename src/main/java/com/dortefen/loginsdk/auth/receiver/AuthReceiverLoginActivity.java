/*
 * Shows a loading view with a fixed label, then after a three-second delay shows a toast with the
 * string extra named "key" from the launching intent and finishes. initViews must run before
 * showLoadingThenFinish, because the latter uses the view it looks up.
 */
package com.dortefen.loginsdk.auth.receiver;

import android.os.Bundle;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 接收授权登录页面
 */
public class AuthReceiverLoginActivity extends LoginBaseActivity {


    private RequestLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_auth_login);
        initViews();
        showLoadingThenFinish();
    }
    private void initViews() {
        loadingView = findViewById(R.id.request_loading);
    }

    private void showLoadingThenFinish(){
        loadingView.stateToLoading("登录中...");
        // Read once before posting so the runnable captures the value; if the extra is absent,
        // message is null.
        final String message = getIntent().getStringExtra("key");
        // 延时3s后提示并关闭页面
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(AuthReceiverLoginActivity.this,message);
                finish();
            }
        },3000);
    }

}
