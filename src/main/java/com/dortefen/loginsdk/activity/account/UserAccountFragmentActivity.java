/*
 * Hosts the login and phone-registration fragments in one container, switching between them with a
 * PageSwitcher rotation and reusing one cached instance of each. Loading results from the
 * fragments become success, error or cancel notifications through LoginDispatcher, using the
 * request read from the intent. A listener registered with LoginCallbackDispatcher in onCreate
 * closes the activity on a successful type-0 callback and resets the loading state on several
 * failure types. onDestroy removes that listener, cancels the timers, and cancels any running
 * login task.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.fragment.PhoneRegisterFragment;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.pageswitch.PageSwitchListener;
import com.dortefen.loginsdk.login.pageswitch.PageSwitcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class UserAccountFragmentActivity extends UserLoginBaseActivity implements LoadingResultCallback {

    public static final String TAG = UserAccountFragmentActivity.class.getSimpleName();

    public static final String EXTRA_TAG = "tag";

    public static final String TAG_LOGIN = "login";

    public static final String TAG_REGISTER = "register";

    public static final String EXTRA_FROM_PUBLISH = "from_publish";

    private PageSwitcher pageSwitcher;

    LoginNewFragment loginFragment;

    PhoneRegisterFragment registerFragment;

    CountDownTimer loadingTimer;

    CountDownTimer secondaryTimer;

    @Override
    public void onLoadingResult(int resultType, String msg, RequestLoadingView... views) {

        // Type 0 notifies success and keeps the returned delay timer so onDestroy can cancel it.
        // Type 1 resets the current fragment's loading view and reports an error. Type 2 resets
        // it, reports a cancel, and closes the activity. Any other value is ignored.
        switch (resultType) {
            case 0:
                //通知成功，并延迟结束遮罩层
                loadingTimer = LoginDispatcher.dismissLoadingAfterDelay(this,
                        LoginDispatcher.notifyLoginSuccess(this, msg, mRequest), mRequest, views);

                break;
            case 1:
                onInitView();
                //通知失败
                LoginDispatcher.notifyInstantError(msg, mRequest);
                break;
            case 2:
                onInitView();
                //通知取消
                LoginDispatcher.notifyLoginCancelled(msg, mRequest);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the saved fragment state so the support library does not restore old
            // fragments; switchFragment below creates the one that is shown.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_account_fragment_group);
        mRequest = LoginDispatcher.getRequest(getIntent());

        ActivityUtils.acitvityTransition(this, R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out);
        // Opens the register page when the tag extra equals "register", ignoring case, and the
        // login page for any other value or none.
        switchFragment(TAG_REGISTER.equalsIgnoreCase(getIntent().getStringExtra(EXTRA_TAG)));

        pageSwitcher = new PageSwitcher((ViewGroup) findViewById(R.id.container), this);
        pageSwitcher.setSwitchListener(new PageSwitchListener() {
            @Override
            public void onSwitchToRegister() {
                switchFragment(true);
            }

            @Override
            public void onSwitchToLogin() {
                switchFragment(false);
            }

            @Override
            public void onSwitchStarted() {

            }

            @Override
            public void onSwitchFinished() {

            }
        });

        // Paired with removeListener in onDestroy.
        LoginCallbackDispatcher.addListener(passportCallback);
    }

    private void switchFragment(boolean isRegister) {
        Fragment fragment;
        if (isRegister) {
            fragment = registerFragment;
        } else {
            fragment = loginFragment;
        }
        // Each page is created once and cached; its arguments, taken from the request parameters,
        // are set only when the instance is first created.
        if (fragment == null) {
            if (isRegister) {
                fragment = new PhoneRegisterFragment();
                registerFragment = (PhoneRegisterFragment) fragment;
            } else {
                fragment = new LoginNewFragment();
                loginFragment = (LoginNewFragment) fragment;
            }
            fragment.setArguments(LoginDispatcher.getRequest(getIntent()).getParams());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Allowing state loss keeps the commit from throwing if it runs after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the activity resumes.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void animateToPage(String name) {
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        // Register rotates to page 0 by -90 degrees and login to page -1 by 90 degrees; any other
        // name only hides the keyboard.
        if (TAG_REGISTER.equals(name)) {
            pageSwitcher.rotateTo(0, 0f, -90);
        } else if (TAG_LOGIN.equals(name)) {
            pageSwitcher.rotateTo(-1, 0f, 90);
        }
    }

    private boolean onBack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Lets the visible fragment consume the back press, as ThirdBindRegisterFragment does by
        // returning true.
        if (currentFragment != null && currentFragment instanceof OnBackListener) {
            return ((OnBackListener) currentFragment).onBack();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        // When no fragment handled the press, the default back handling runs, then the request is
        // notified of a cancel and any running login task is cancelled.
        super.onBackPressed();
        //通知取消
        LoginDispatcher.notifyLoginCancelled("登录取消", mRequest);
        //取消可能正在进行的登录任务
        UserCenter.getUserInstance(this).cancelCurrentLoginTask();
    }

    @Override
    protected void onInitView() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Asks the visible fragment, if it implements IPageAction, to leave its loading state.
        if (currentFragment instanceof IPageAction) {
            ((IPageAction) currentFragment).onLoadFinished();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "onDestroy");
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
        }
        UserCenter.getUserInstance(this).cancelCurrentLoginTask();
        LoginCallbackDispatcher.removeListener(passportCallback);
    }

    private NoOpLoginEventListener passportCallback = new NoOpLoginEventListener() {
        @Override
        public void onCallbackType0(boolean isSuccess, String msg, PassportCommonBean passportCommonBean) {
            // Finishes only on success and only when the activity is neither finishing nor
            // destroyed, so a late callback does not finish it twice.
            if (isSuccess && !UserAccountFragmentActivity.this.isFinishing() && !UserAccountFragmentActivity.this.isDestroyed()) {
                UserAccountFragmentActivity.this.finish();
            }
        }

        @Override
        public void onCallbackTypeNeg1(boolean isSuccess, String msg, PassportCommonBean passportCommonBean) {
            // Each of these failure types runs the base handling and then clears the visible
            // fragment's loading state.
            super.onCallbackTypeNeg1(isSuccess, msg, passportCommonBean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg2(boolean isSuccess, String msg, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg2(isSuccess, msg, passportCommonBean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg11(boolean isSuccess, String msg, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg11(isSuccess, msg, passportCommonBean);
            onInitView();
        }
    };
}
