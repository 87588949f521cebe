/*
 * Hosts the retrieve-password page: on first creation it adds the fragment supplied by Router to
 * R.id.container, and it listens on LoginCallbackDispatcher from onCreate until onDestroy. A
 * successful type-0 callback closes the activity. The three negative callback types call
 * notifyLoadFinished, so the current fragment leaves its loading state. A child result of
 * RESULT_OK for request 305 is passed back to the caller.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.router.Router;

/**
 * 手机找回密码["忘记密码"界面]对外部开放的 Activity 页面
 */
public class PhoneRetrievePasswordActivity extends LoginBaseFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_phone_retrieve_pwd_view);

        LoginActionLog.writeClientLog(this, "loginretrieve", "pageshow", LoginSetting.clientType);

        // After recreation the fragment manager restores the fragment, so adding it again only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            final Fragment fragment = Router.get().getPhoneRetrievePasswordPage();
            trans.add(R.id.container, fragment);
            trans.commit();
        }
        LoginCallbackDispatcher.addListener(retrieveCallback);
    }

    /**
     * Field initialisers run before onCreate, so the listener exists when it is registered.
     */
    private NoOpLoginEventListener retrieveCallback = new NoOpLoginEventListener() {
        @Override
        public void onCallbackType0(boolean result, String message, PassportCommonBean passportCommonBean) {
            // Failed results, and results arriving while the activity is closing, are ignored.
            if (!result || isFinishing() || isDestroyed()) {
                return;
            }
            PhoneRetrievePasswordActivity.this.finish();
        }

        @Override
        public void onCallbackTypeNeg1(boolean result, String message, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg1(result, message, passportCommonBean);
            notifyLoadFinished();
        }

        @Override
        public void onCallbackTypeNeg2(boolean result, String message, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg2(result, message, passportCommonBean);
            notifyLoadFinished();
        }

        @Override
        public void onCallbackTypeNeg11(boolean result, String message, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg11(result, message, passportCommonBean);
            notifyLoadFinished();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCallbackDispatcher.removeListener(retrieveCallback);
    }

    /**
     * The context must be an Activity because of the cast below; the Request travels under the
     * "request" key.
     */
    public static void launchForResult(Context context, int requestCode, Request request) {
        Intent intent = new Intent(context, PhoneRetrievePasswordActivity.class);
        intent.putExtra("request", request);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards success with this activity's own launching intent, then closes.
        if (resultCode == RESULT_OK && requestCode == 305) {
            setResult(RESULT_OK, getIntent());
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the return value of onBack is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof OnBackListener) {
            ((OnBackListener) fragment).onBack();
        }
    }

    protected void notifyLoadFinished() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a fragment in the container that implements IPageAction is told to stop loading;
        // otherwise nothing happens.
        if (fragment instanceof IPageAction) {
            ((IPageAction) fragment).onLoadFinished();
        }
    }
}
