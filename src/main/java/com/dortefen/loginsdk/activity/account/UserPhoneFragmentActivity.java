/*
 * Hosts the phone login and register fragments in one container and reports loading results to
 * LoginDispatcher. onCreate reads the Request from the intent, adds the first fragment, and wraps
 * the container in a PageSwitcher whose listener swaps fragments through replaceFragment. A back
 * press goes to the current fragment first, and only if the fragment declines does the activity
 * close and report a cancellation. The CountDownTimer returned on a successful login is kept so
 * onDestroy can cancel it.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.switcher.PageSwitchListener;
import com.dortefen.loginsdk.login.switcher.PageSwitcher;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 登录注册fragment界面
 */
public class UserPhoneFragmentActivity extends LoginBaseFragmentActivity implements LoadingResultCallback {
    private PageSwitcher switcher;
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGIN_58 = "login_58";
    Request mRequest;
    /**
     * Set only on a successful login result and cancelled in onDestroy, so the delayed dismissal
     * does not run after the activity is gone.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginsdk_account_fragment_group);

        // mRequest must be read before any fragment is built, because both fragments take their
        // arguments from mRequest.getParams().
        mRequest = LoginDispatcher.getRequest(getIntent());

        // On recreation the fragment manager restores the previous fragment itself, so adding one
        // again here would stack a second fragment in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //根据request中的operate来判断显示登录/注册界面
            if (mRequest.getOperate() == 15) {
                FinancePhoneLoginFragment fragment = new FinancePhoneLoginFragment();
                fragment.setArguments(mRequest.getParams());
                fragmentTransaction.add(R.id.container, fragment);
            } else {
                FinanceRegisteFragment fragment = new FinanceRegisteFragment();
                fragment.setArguments(mRequest.getParams());
                fragmentTransaction.add(R.id.container, fragment);
            }


            fragmentTransaction.commit();
        }

        // The switcher animates the container; its listener turns switch requests into fragment
        // replacements, and the two "switched" callbacks do nothing.
        switcher = new PageSwitcher((ViewGroup) findViewById(R.id.container), this);
        switcher.setPageSwitchListener(new PageSwitchListener() {
            @Override
            public void onSwitchToRegister() {
                replaceFragment(TYPE_REGISTER);
            }

            @Override
            public void onSwitchToLogin() {
                replaceFragment(TYPE_LOGIN);
            }

            @Override
            public void onRegisterSwitched() {

            }

            @Override
            public void onLoginSwitched() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A fragment that handles back itself returns true and the activity stays open; otherwise
        // the activity closes and the cancellation is reported.
        if (!onBack()) {
            super.onBackPressed();
            LoginDispatcher.notifyLoginCancelled("登录取消", mRequest);
        }
    }

    /**
     * 登录/注册状态变化的回调
     */
    @Override
    public void onLoadingResult(int resultType, String msg, RequestLoadingView... views) {
        switch (resultType) {
            //登录成功的回调
            case 0:
                // The result of notifyLoginSuccess is passed to dismissLoadingAfterDelay, and the
                // timer that comes back is stored for cancellation in onDestroy.
                mCountDownTimer = LoginDispatcher.dismissLoadingAfterDelay(this, LoginDispatcher.notifyLoginSuccess(this,
                        msg, mRequest), mRequest);
                break;
            //登录失败
            case 1:
                LoginDispatcher.notifyInstantError(msg, mRequest);
                break;
            //用户主动取消登录
            case 2:
                LoginDispatcher.notifyLoginCancelled(msg, mRequest);
                // A cancellation closes the activity, while an error leaves it open so the user
                // can try again.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 交给当前fragment处理back事件，返回是否已处理
     */
    public boolean onBack() {
        // This works only if the fragment in the container implements OnBackListener, because the
        // cast throws otherwise. With no fragment present, back falls through to the default
        // handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            return false;
        }
        return ((OnBackListener) fragment).onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void showPage(String type) {
        // The soft keyboard is hidden before the page flips so it does not stay over the new page.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // TYPE_LOGIN and TYPE_LOGIN_58 pass the same arguments, while register uses the opposite
        // angle, -90 instead of 90. Any other type does nothing.
        if (TYPE_REGISTER.equals(type)) {
            switcher.switchTo(0, 0.f, -90.f);
        } else if (TYPE_LOGIN.equals(type)) {
            switcher.switchTo(-1, 0.f, 90.f);
        } else if (TYPE_LOGIN_58.equals(type)) {
            switcher.switchTo(-1, 0.f, 90.f);
        }
    }

    /**
     * 替换fragment，type表明替换成login还是register
     */
    private void replaceFragment(String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (TYPE_REGISTER.equals(type)) {
            FinanceRegisteFragment fragment = new FinanceRegisteFragment();
            fragment.setArguments(mRequest.getParams());
            // replace removes whichever fragment is in the container, so only one page exists at a
            // time.
            fragmentTransaction.replace(R.id.container, fragment);
        } else if (TYPE_LOGIN.equals(type)) {
            FinancePhoneLoginFragment fragment = new FinancePhoneLoginFragment();
            fragment.setArguments(mRequest.getParams());
            fragmentTransaction.replace(R.id.container, fragment);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity's
        // state is saved, but then the change is not kept in that saved state. A type other than
        // register or login commits an empty transaction.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
