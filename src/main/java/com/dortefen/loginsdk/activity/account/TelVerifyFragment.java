/*
 * Phone-number verification screen: the user requests an SMS code for a mobile number and then
 * logs in with that code. The mobile comes from the fragment arguments. When its masked form is
 * non-empty, the input box is hidden and the masked number is shown; otherwise the user types the
 * number. onCreate creates three presenters, and bindPresenters (called from onCreateView) wires
 * them together. A successful SMS send passes a token code to the login presenter and starts a
 * 60-second timer; the timer ticks drive the get-code button. The login result closes the activity
 * on success or on code 2. Button states are recomputed from text watchers and the countdown flag.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TelVerifyLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 手机验证 fragment
 *
 */
public class TelVerifyFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

    /**
     * Set INVISIBLE when the argument mobile has a masked form, so the layout keeps its space.
     */
    private LoginAutoClearEditView mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private Button mGetCodeButton;
    private RequestLoadingView mLoadingView;
    private Button mLoginButton;
    /**
     * Starts as the "mobile" argument (default ""). requestVerifyCode overwrites it with the typed
     * number while the box is visible. login fills it from the box only when it is still empty.
     */
    private String mMobile;
    private String mVerifyNumber;
    private PhoneCodeSenderPresenter mPhoneCodeSender;
    private TelVerifyLoginPresenter mLoginPresenter;

    // 获得验证码后，true
    private boolean mCodeRequested;

    private TimerPresenter mTimer;
    private InputMethodManager mInputMethodManager;
    

    /**
     * True from a successful code send until the timer reports 0; while true the get-code button
     * stays disabled whatever the phone field holds.
     */
    private boolean mCountingDown = false;

    /**
     * Cleared once login succeeds or returns code 2, or once back or close has called onExit.
     * After that, back, close and destroy no longer call onExit.
     */
    private boolean isAllowDestoryCallbak = true;

    /**
     * The same Bundle is later handed to both presenters' bindData and read here for "mobile".
     */
    public static Bundle newArguments(String mobile, String token, String nickName, String headUrl, String password, boolean isThird, String warnKey, String thirdLoginType, String username) {
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("token", token);
        args.putString("nickname", nickName);
        args.putString("headurl", headUrl);
        args.putString("password", password);
        args.putBoolean("isthird", isThird);
        args.putString("warnkey", warnKey);
        args.putString("thirdlogintype", thirdLoginType);
        args.putString("username", username);
        return args;
    }

    public static TelVerifyFragment newInstance(String mobile, String token, String nickName, String headUrl, String password, boolean isThird, String warnKey, String thirdLoginType, String username) {
        TelVerifyFragment fragment = new TelVerifyFragment();
        Bundle args = newArguments(mobile, token, nickName, headUrl, password, isThird, warnKey, thirdLoginType, username);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenters are built here, before onCreateView binds them, and need an attached
     * activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        mTimer = new TimerPresenter();
        mPhoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        mLoginPresenter = new TelVerifyLoginPresenter(getActivity());
        LoginReport.reportEvent(10161L);
    }

    /**
     * Runs after onCreateView, so mPhoneEdit already exists when the keyboard is requested for it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //let it open keyboard when launched
        mPhoneEdit.setFocusable(true);
        mInputMethodManager.showSoftInput(mPhoneEdit, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.loginsdk_account_login_telverify_safeguard, container, false);
        LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "pageshow", LoginSetting.clientType);
        mPhoneEdit = (LoginAutoClearEditView) v.findViewById(R.id.telverify_telephone);
        mVerifyCodeEdit = (EditText) v.findViewById(R.id.resure_telverify_vericode);
        mGetCodeButton = (Button) v.findViewById(R.id.telverify_get_affirm_button);
        mLoginButton = (Button) v.findViewById(R.id.telverify_login_button);
        mGetCodeButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        // Both buttons start non-clickable; the masked-number branch and the update calls below
        // then set the real state.
        mLoginButton.setClickable(false);
        mGetCodeButton.setClickable(false);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        ImageButton mLeftBackBtn = (ImageButton) v.findViewById(R.id.title_left_btn);
        mLeftBackBtn.setOnClickListener(this);
        title.setText("手机号验证");
        // mMobile must be read before getHiddenPhone, which masks it.
        if (getArguments() != null) {
            mMobile = getArguments().getString("mobile", "");
        }
        // A non-empty masked form counts as a known number, so get-code becomes usable without
        // typing.
        if (!TextUtils.isEmpty(getHiddenPhone())) {
            mPhoneEdit.setVisibility(View.INVISIBLE);
            TextView hasBindTip = (TextView) v.findViewById(R.id.telverify_hasbind_hint);
            hasBindTip.setVisibility(View.VISIBLE);
            hasBindTip.setText(getHiddenPhone());
            mGetCodeButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            mGetCodeButton.setTextColor(color);
        }
        // Every keystroke in the phone box recomputes both buttons, because both depend on the
        // phone length.
        mPhoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateLoginButton();
            }
        });
        mVerifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }
        });
        bindPresenters();
        // Initial pass so the buttons match any prefilled or masked number before the first
        // keystroke.
        updateGetCodeButton();
        mLoadingView = (RequestLoadingView) v.findViewById(R.id.telverify_request_loading);
        mLoadingView.setOnButClickListener(null);
        updateLoginButton();
        return v;
    }

    /**
     * Returns true to consume the back press while loading, after cancelling the login presenter's
     * request and resetting the view. It also returns true on an error state, after resetting the
     * view. Otherwise it reports exit once and returns false so the host handles back.
     */
    @Override
    public boolean onBack() {
        reportAction(10165L);
        LOGGER.log("login back");
        RequestLoadingView.State state = mLoadingView.getState();
        if (state == RequestLoadingView.State.Loading) {
            unsubscribe();
            mLoadingView.stateToNormal();
            return true;
        } else if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
            return true;
        } else {
            if (isAllowDestoryCallbak) {
                mLoginPresenter.onExit();
                isAllowDestoryCallbak = false;
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.title_left_btn) {
            // 手机验证框，点击X号
            reportAction(10165L);
            LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "close", LoginSetting.clientType);
            getActivity().finish();
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
            if (isAllowDestoryCallbak) {
                mLoginPresenter.onExit();
                isAllowDestoryCallbak = false;
            }
        } else if (v.getId() == R.id.telverify_get_affirm_button) {
            // 获取验证码点击次数
            reportAction(mCodeRequested ? 10164L : 10162L);
            requestVerifyCode();
        } else if (v.getId() == R.id.telverify_login_button) {
            // 登录点击
            reportAction(10163L);
            login(v);
        }
    }

    /**
     * Sends whatever mMobile holds at the moment, which can still be "" before any code request.
     */
    private void reportAction(long action) {
        ReportBuilder.create(action)
                .withPhoneNumber(mMobile)
                .send();
    }

    /**
     * The steps run in order: network check, take the number from the box if it is shown, validate
     * it, then mark the code as requested, show loading and send with type "6". Each failed check
     * returns early with a toast and no request.
     */
    private void requestVerifyCode() {
        LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "getcode", LoginSetting.clientType);
        boolean availableNetwork =  DeviceUtils.isNetworkAvailable(getContext());
        if (!availableNetwork) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }

        // A mobile from the arguments takes priority. While the input box is shown, the typed
        // number is read on every request, so later edits to the box are picked up.
        if (mPhoneEdit.getVisibility() == View.VISIBLE) {
            mMobile = mPhoneEdit.getText().toString().trim();
        }
        LOGGER.log("手机号回填：电话号码：" + mMobile);
        if (!checkMobile(mMobile)) {
            LOGGER.w("获取验证码失败，手机号无效");
            return;
        }

        // Set before the response arrives, so a later click reports 10164 even if this send fails.
        mCodeRequested = true;
        mLoadingView.stateToLoading();
        mPhoneCodeSender.requestPhoneCode(mMobile, "6");
    }

    /**
     * The code must be non-empty, but its length is not rechecked here. Example: with no argument
     * mobile, a code requested for a typed number sets mMobile. Editing the box afterwards does
     * not change the number used, because mMobile is no longer empty.
     */
    private void login(View v) {
        LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "enter", LoginSetting.clientType);
        boolean availableNetwork =  DeviceUtils.isNetworkAvailable(getContext());
        if (!availableNetwork) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        mVerifyNumber = mVerifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mVerifyNumber)) {
            Toast.makeText(getActivity(), "手机动态码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mMobile)) {
            mMobile = mPhoneEdit.getText().toString().trim();
        }
        // The result arrives through the action registered in addSafeGuardLoginAction.
        mLoadingView.stateToLoading(getString(R.string.login_wait_alert));
        mLoginPresenter.requestSafeLogin(mMobile,mVerifyNumber);
    }

    /**
     * Each presenter is attached to this fragment, which receives onLoading and onLoadFinished
     * through IPageAction, and is given the same arguments.
     */
    private void bindPresenters() {
        // 发送短信消息
        mPhoneCodeSender.attach(this);
        mPhoneCodeSender.bindData(getArguments());
        mPhoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                // A response can arrive after the activity is finishing or gone, so the UI update
                // is skipped then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoadingView.stateToNormal();
                // Success needs both a true flag and a non-null bean. The token code is passed to
                // the login presenter, and 60 * 1000 = 60000 ms of countdown begins.
                if (result.first && result.second != null) {
                    mLoginPresenter.setTokenCode(result.second.getTokenCode());
                    mTimer.startCounting(60 * 1000);
                    mCountingDown = true;
                    ToastUtils.showToast(getActivity(), result.second.getMsg());
                    updateGetCodeButton();
                } else {
                    // Failure text comes from the server message when a bean exists, otherwise
                    // from a generic network string.
                    if (result.second != null) {
                        String message = result.second.getMsg();
                        ToastUtils.showToast(getActivity(), message);
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                    }
                }
            }
        });

        // 开启定时器
        mTimer.attach(this);
        mTimer.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer remains) {
                // At 0 the countdown ends and the button shows the retry text. updateGetCodeButton
                // then re-enables it only if a valid-length or masked number is present.
                if (remains == 0) {
                    mCountingDown = false;
                    mGetCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    // 更新获取验证码的状态
                    CharSequence buttonText = getResources().getString(
                            R.string.sms_request_counting, remains);
                    mGetCodeButton.setText(buttonText);
                }
            }
        });
        mLoginPresenter.attach(this);
        mLoginPresenter.bindData(getArguments());
        mLoginPresenter.addSafeGuardLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoadingView.stateToNormal();
                // Success and code 2 both clear the exit flag and close the activity, so onDestroy
                // will not call onExit afterwards.
                if (result.first && result.second != null) {
                    LoginActionLog.writeClientLog(getActivity(), "loginbackfill",
                            "entersuc", LoginSetting.clientType);
                    isAllowDestoryCallbak = false;
                    getActivity().finish();
                } else if (result.second != null && 2 == result.second.getCode()) {
                    isAllowDestoryCallbak = false;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // Any other result keeps the screen open and shows the server message or the
                    // generic network text.
                    if (result.second != null) {
                        String message = result.second.getMsg();
                        ToastUtils.showToast(getActivity(), message);
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                    }
                }
            }
        });
    }

    /**
     * Only the length is checked here; checkMobile validates the format on click. Example: with no
     * masked number, 10 typed characters disable the button and 11 enable it, unless a countdown
     * is running.
     */
    private void updateGetCodeButton() {
        if (mCountingDown) {
            mGetCodeButton.setEnabled(false);
            mGetCodeButton.setClickable(false);
        } else if (mPhoneEdit.getText().length() == 11 || !TextUtils.isEmpty(getHiddenPhone())) {
            mGetCodeButton.setEnabled(true);
            mGetCodeButton.setClickable(true);
        } else {
            mGetCodeButton.setEnabled(false);
            mGetCodeButton.setClickable(false);
        }
    }

    /**
     * Enabled when the code has 5 or 6 characters and the phone has 11 characters or a masked
     * form. Example: a 4-character code leaves the button grey and non-clickable. Only
     * clickability and colours change here, not setEnabled.
     */
    private void updateLoginButton() {
        int verifyCodeLength = mVerifyCodeEdit.getText().length();
        if ((verifyCodeLength == 6 || verifyCodeLength == 5)
                && (mPhoneEdit.getText().length() == 11 || !TextUtils.isEmpty(getHiddenPhone()))) {
            mLoginButton.setTextColor(Color.WHITE);
            mLoginButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            mLoginButton.setBackgroundColor(color);
        } else {
            int color = getResources().getColor(R.color.unlogin_text_grey);
            mLoginButton.setTextColor(color);
            mLoginButton.setClickable(false);
            color = getResources().getColor(R.color.unlogin_bg_grey);
            mLoginButton.setBackgroundColor(color);
        }
    }

    /**
     * An empty number and a number rejected by UserUtils.isMobileNum get different toasts. Both
     * move focus back to the phone box and return false.
     */
    private boolean checkMobile(String mobile) {
        String errorMessage = null;
        if (TextUtils.isEmpty(mobile)) {
            errorMessage = "请输入手机号";
        } else if (!UserUtils.isMobileNum(mobile)) {
            errorMessage = "请输入正确的手机号";
        }

        if (errorMessage != null) {
            mPhoneEdit.requestFocus();
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only the login presenter's request is cancelled here.
     */
    private void unsubscribe() {
        mLoginPresenter.unSubscribe();
    }

    /**
     * Callers treat a non-empty result as "number already known" and an empty one as "user must
     * type it".
     */
    private String getHiddenPhone() {
        return UserUtils.getPhoneNameWithHidden(mMobile);
    }
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // Runs after super.onDestroy. Back and the close button clear the flag after their onExit,
        // so exit is reported only once.
        if (isAllowDestoryCallbak) {
            mLoginPresenter.onExit();
        }
    }

    /**
     * The presenters were attached in onCreateView via bindPresenters, so detaching here pairs
     * with each view creation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPhoneCodeSender != null) {
            mPhoneCodeSender.detach();
        }
        if (mTimer != null) {
            mTimer.detach();
        }
        if (mLoginPresenter != null) {
            mLoginPresenter.detach();
        }
    }

    /**
     * IPageAction callbacks from the presenters. They are null-guarded because mLoadingView exists
     * only after onCreateView.
     */
    @Override
    public void onLoading() {
        if (mLoadingView != null) {
            mLoadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (mLoadingView != null) {
            mLoadingView.stateToNormal();
        }
    }

    /**
     * Each of these lifecycle overrides reports to WmdaAgent before calling through to super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
