/*
 * Hosts PhoneDynamicLoginFragment in R.id.container and gives it the intent extras merged with the
 * login request's params. Back presses go first to the fragment's OnBackListener; if the fragment
 * does not consume one, the default back runs and a cancellation is reported. A login listener is
 * registered in onCreate and removed in onDestroy. It finishes the activity on a successful type-0
 * callback and tells the fragment loading has ended on types -1, -2 and -11.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.model.PassportCommonBean;

public class PhoneDynamicLoginActivity extends UserLoginBaseActivity {

    public static final String TAG = "PhoneDynamicLoginActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_account_fragment_group);

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            Bundle idArguments = getIntent().getExtras();
            if (idArguments == null) {
                idArguments = new Bundle();
            }
            // putAll overwrites extras with request params that share the same key.
            idArguments.putAll(LoginDispatcher.getRequest(getIntent()).getParams());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PhoneDynamicLoginFragment fragment = new PhoneDynamicLoginFragment();
            fragment.setArguments(idArguments);
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
        LoginCallbackDispatcher.addListener(loginListener);
    }


    @Override
    public void onBackPressed() {
        // The cancellation is reported only when the fragment did not consume the back press.
        if (!onBack()) {
            super.onBackPressed();
            LoginDispatcher.notifyLoginCancelled("手机号登录取消",
                    LoginDispatcher.getRequest(getIntent()));
        }
    }


    private NoOpLoginEventListener loginListener = new NoOpLoginEventListener() {
        @Override
        public void onCallbackType0(boolean success, String errorMsg, PassportCommonBean data) {
            // Finishes only on success, and only if the activity is not already finishing or
            // destroyed.
            if (success && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onCallbackTypeNeg1(boolean success, String errorMsg, PassportCommonBean data) {
            // Each negative-type handler runs the base behaviour, then onInitView.
            super.onCallbackTypeNeg1(success, errorMsg, data);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg2(boolean success, String errorMsg, PassportCommonBean data) {
            super.onCallbackTypeNeg2(success, errorMsg, data);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg11(boolean success, String errorMsg, PassportCommonBean data) {
            super.onCallbackTypeNeg11(success, errorMsg, data);
            onInitView();
        }
    };

    /**
     * Returns false when there is no fragment or it has no back handling, so the default back
     * applies.
     */
    public boolean onBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            return false;
        }
        if (!(fragment instanceof OnBackListener)) {
            return false;
        }
        return ((OnBackListener) fragment).onBack();
    }

    @Override
    protected void onInitView() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only fragments implementing IPageAction get onLoadFinished, which for PhoneBindFragment
        // resets its loading view.
        if (fragment instanceof IPageAction) {
            ((IPageAction) fragment).onLoadFinished();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        LoginCallbackDispatcher.removeListener(loginListener);
    }


    CountDownTimer countDownTimer2;

}
