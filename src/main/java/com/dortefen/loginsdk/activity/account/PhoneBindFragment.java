/*
 * Runs a forced phone-binding screen: the user enters an 11-digit number, requests an SMS code,
 * types the 6-digit code and submits. PhoneCodeSenderPresenter sends the code, and its success
 * callback passes a token to ForceBindLoginPresenter and starts a 60-second countdown in
 * TimerPresenter. ForceBindLoginPresenter performs the bind and can also clear the form. The
 * presenters are created in onCreate, get their callbacks registered in onCreateView, and are
 * detached in onDestroyView. The fields isCounting and isAllowDestoryCallbak are shared across
 * these callbacks and gate the send button and the single onExit call.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.login.ForceBindLoginPresenter;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 强制绑定手机
 */

public class PhoneBindFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

    /**
     * Assigned in initViews; phoneEdit is looked up by R.id.dynamic_layout, and every callback
     * below assumes these views are already set.
     */
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsCodeButton;
    private Button bindButton;
    private RequestLoadingView loadingView;

    /**
     * Trimmed phone text read at click time; reportEvent also attaches it to analytics events, and
     * the clear-data action resets it to empty.
     */
    private String mMobile;
    private String mVerifyCode;

    private ForceBindLoginPresenter forceBindPresenter;
    private PhoneCodeSenderPresenter phoneCodeSender;
    private TimerPresenter timerPresenter;
    private Animation shakeAnimation;

    /**
     * Set true only when a code is sent successfully, and set false when the timer reaches 0 or
     * the form is cleared.
     */
    private boolean isCounting = false;         // 判断是否正在计时中
    /**
     * Cleared after a successful bind or once back or title back has called onExit, so
     * forceBindPresenter.onExit() runs at most once.
     */
    private boolean isAllowDestoryCallbak = true;    // 是否允许回调页面销毁时候的方法
    /**
     * Makes the send button report event 10156 on the first request and 10159 on later ones.
     */
    private boolean isCodeRequested = false;    // 是否已经申请过验证码(用于埋点区分点击事件)

    /**
     * Stores warnKey under "warnkey"; bindPresenters passes this arguments bundle to both
     * presenters through bindData.
     */
    public static PhoneBindFragment newInstance(String warnKey) {
        PhoneBindFragment fragment = new PhoneBindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("warnkey", warnKey);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // The presenters must exist before onCreateView, because bindPresenters dereferences all
        // three.
        phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        forceBindPresenter = new ForceBindLoginPresenter(getActivity());
        timerPresenter = new TimerPresenter();
        LoginReport.reportEvent(10155L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The callbacks are registered before the layout is inflated, so they touch view fields
        // that are only assigned later in onViewCreated.
        bindPresenters();
        View contentView = inflater.inflate(R.layout.loginsdk_phonebind_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initViews(view);
        LoginActionLog.writeClientLog(getActivity(), "forcebind", "pageshow",LoginSetting.clientType);
    }


    /**
     * 标题条
     */
    private void initTitleBar(View view) {
        ImageButton backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.login_tobind);
    }


    private void initViews(View view) {
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        phoneEdit = (EditText) view.findViewById(R.id.dynamic_layout);
        smsCodeEdit = (EditText) view.findViewById(R.id.edt_sms_code);
        smsCodeButton = (Button) view.findViewById(R.id.btn_sms_code);
        bindButton = (Button) view.findViewById(R.id.btn_bind);
        bindButton.setText(getResources().getText(R.string.login_tobind));

        smsCodeButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to take effect.
        smsCodeButton.setClickable(false);
        bindButton.setOnClickListener(this);
        bindButton.setClickable(true);
        // Both fields start empty, so the bind button starts disabled.
        updateBindState();


        loadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        // Both buttons depend on the phone length, so a phone edit re-evaluates both, while a code
        // edit only affects the bind button.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendCodeState();
                updateBindState();
            }
        });
        smsCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBindState();
            }
        });

        // Sets the initial send-button state; with an empty phone field it is disabled.
        updateSendCodeState();
    }


    /**
     * 处理返回键逻辑
     */
    @Override
    public boolean onBack() {
        // A Loading or Error overlay is reset and the back press is consumed by returning true.
        // Otherwise onExit runs if still allowed and false is returned, leaving the host to handle
        // back.
        LoginReport.reportEvent(10160L);
        RequestLoadingView.State state = loadingView.getState();
        if (state == RequestLoadingView.State.Loading) {
            loadingView.stateToNormal();
            return true;
        } else if (state == RequestLoadingView.State.Error) {
            loadingView.stateToNormal();
            return true;
        } else {
            if (isAllowDestoryCallbak) {
                forceBindPresenter.onExit();
                isAllowDestoryCallbak = false;
            }
            return false;
        }
    }


    /**
     * 更新发送验证码状态
     */
    private void updateSendCodeState() {
        // The countdown overrides the length check: with 11 digits typed while counting, the
        // button stays disabled.
        if (isCounting) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
        } else {
            if (phoneEdit.getText().length() == 11) {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setClickable(true);
            } else {
                smsCodeButton.setEnabled(false);
                smsCodeButton.setClickable(false);
            }
        }
    }


    /**
     * 更新绑定按钮状态
     */
    private void updateBindState() {
        // Only length is checked. For example, an 11-character phone with a 5-character code
        // disables the button, and 11 plus 6 enables it.
        if (smsCodeEdit.getText().length() != 6 || phoneEdit.getText().length() != 11) {
            bindButton.setClickable(false);
            bindButton.setEnabled(false);
        } else {
            bindButton.setClickable(true);
            bindButton.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Title back uses the same one-time onExit guard as onBack, then closes the activity with
        // its dialog transition.
        if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10160L);
            if (isAllowDestoryCallbak) {
                forceBindPresenter.onExit();
                isAllowDestoryCallbak = false;
            }
            LoginActionLog.writeClientLog(getActivity(), "forcebind", "close", LoginSetting.clientType);
            getActivity().finish();
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        } else if (v.getId() == R.id.edt_phone) {
            phoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), phoneEdit);
        } else if (v.getId() == R.id.edt_sms_code) {
            smsCodeEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), smsCodeEdit);
        } else if (v.getId() == R.id.btn_sms_code) {
            LoginActionLog.writeClientLog(getActivity(), "forcebind", "getcode", LoginSetting.clientType);
            mMobile = phoneEdit.getText().toString().trim();
            // mMobile is read before reporting, so the event carries the number that was typed.
            reportEvent(isCodeRequested ? 10159L : 10156L);
            if (!ContentChecker.isPhoneValid(getActivity(), mMobile)) {
                return;
            }
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            // Set only after the phone and network checks pass, so a rejected tap still counts as
            // a first request.
            isCodeRequested = true;
            DeviceUtils.hideSoftInputFromWindow(getContext(), v.getWindowToken());
            // The loading state stays until the SMS-sent action calls stateToNormal.
            loadingView.stateToLoading();
            phoneCodeSender.requestPhoneCode(mMobile, "15");
        } else if (v.getId() == R.id.btn_bind) {
            LoginActionLog.writeClientLog(getActivity(), "forcebind", "enter", LoginSetting.clientType);
            attemptBind();
        }
    }


    /**
     * 发送打点
     */
    private void reportEvent(long eventId) {
        ReportBuilder.create(eventId)
                .withPhoneNumber(mMobile).send();
    }


    /**
     * 尝试绑定
     */
    private void attemptBind() {
        // Reports 10157, then checks the phone, a non-empty code and the network in that order;
        // any failing check returns without calling forceBind.
        mMobile = phoneEdit.getText().toString().trim();
        reportEvent(10157L);
        if (!ContentChecker.isPhoneValid(getContext(), mMobile)) {
            bindButton.setClickable(true);
            return;
        }
        mVerifyCode = smsCodeEdit.getText().toString().trim();
        // The bind button needs 6 characters, but trim can still leave an empty string when the
        // field holds only spaces.
        if (TextUtils.isEmpty(mVerifyCode)) {
            smsCodeEdit.requestFocus();
            smsCodeEdit.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "动态码未填写");
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        DeviceUtils.hideSoftInputFromWindow(getActivity());
        // Blocks repeat taps from sending a second forceBind; the bind-login action makes the
        // button clickable again.
        bindButton.setClickable(false);
        loadingView.stateToLoading(getString(R.string.bind_wait_alert));
        forceBindPresenter.forceBind(mMobile, mVerifyCode);
    }


    /**
     * Both presenters are attached and given the same arguments bundle before their UI actions are
     * registered.
     */
    private void bindPresenters() {
        /** 发短信模块 */
        phoneCodeSender.attach(this);
        phoneCodeSender.bindData(getArguments());
        phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> booleanVerifyMsgBeanPair) {
                // Skips the update when the result arrives after the activity is gone or
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingView.stateToNormal();
                // Success needs both the true flag and a non-null bean. The token goes to
                // forceBindPresenter, and the countdown runs for 60 * 1000 = 60000 ms.
                if (booleanVerifyMsgBeanPair.first && booleanVerifyMsgBeanPair.second != null) {
                    forceBindPresenter.setTokenCode(booleanVerifyMsgBeanPair.second.getTokenCode());
                    timerPresenter.startCounting(60 * 1000);
                    isCounting = true;
                    updateSendCodeState();
                } else {
                    // On failure, the bean's message is shown if there is one, otherwise a generic
                    // network string.
                    String msg = booleanVerifyMsgBeanPair.second != null ? booleanVerifyMsgBeanPair.second.getMsg() :
                            getString(R.string.network_login_unuseable);
                    ToastUtils.showToast(getActivity(), msg);
                }
            }
        });

        forceBindPresenter.attach(this);
        forceBindPresenter.bindData(getArguments());
        forceBindPresenter.addBindLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
                // The loading state and button are reset for both outcomes. On success the flag is
                // cleared so onDestroyView skips onExit, and the activity finishes. The toast
                // shows either way, falling back to "绑定失败" when the bean is null.
                loadingView.stateToNormal();
                bindButton.setClickable(true);
                if (data.first && data.second != null) {
                    isAllowDestoryCallbak = false;
                    LoginActionLog.writeClientLog(getActivity(), "forcebind", "entersuc", LoginSetting.clientType);
                    getActivity().finish();
                }
                ToastUtils.showToast(getActivity(), data.second != null ? data.second.getMsg() : "绑定失败");
            }
        });
        forceBindPresenter.addClearDataAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
                // Clears the stored input and the countdown. The setText("") calls fire the text
                // watchers, which disable both buttons again.
                mMobile = "";
                mVerifyCode = "";
                isCounting = false;
                if (loadingView != null) {
                    loadingView.stateToNormal();
                }
                phoneEdit.setText("");
                smsCodeEdit.setText("");
                if (timerPresenter != null) {
                    timerPresenter.cancelCounting();
                }
                smsCodeButton.setText(R.string.sms_request_retry);
                updateSendCodeState();
            }
        });


        /** 定时模块 */
        timerPresenter.attach(this);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer second) {
                // A tick of 0 ends the countdown and re-checks the phone length; any other value
                // is formatted into the button label, for example 42 seconds remaining.
                if (second == 0) {
                    isCounting = false;
                    smsCodeButton.setText(R.string.sms_request_retry);
                    updateSendCodeState();
                } else {
                    String buttonText = getResources().getString(R.string.sms_request_counting, second);
                    smsCodeButton.setText(buttonText);
                }
            }
        });
    }


    /**
     * 绑定注销
     */
    @Override
    public void onDestroyView() {
        // Detaches all three presenters so that late results stop reaching this fragment's views.
        super.onDestroyView();
        if (phoneCodeSender != null) {
            phoneCodeSender.detach();
        }
        if (forceBindPresenter != null) {
            forceBindPresenter.detach();
        }
        if (timerPresenter != null) {
            timerPresenter.detach();
        }
        // Covers a teardown that did not pass through back, title back or a successful bind.
        if (isAllowDestoryCallbak && forceBindPresenter != null) {
            forceBindPresenter.onExit();
        }
    }


    @Override
    public void onLoading() {
        // The null check covers calls that arrive before initViews has assigned loadingView.
        if (loadingView != null) {
            loadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingView != null) {
            loadingView.stateToNormal();
        }
    }

    @Override
    public void onDestroy() {
        // Each lifecycle hook from here to the end forwards the event to WmdaAgent before calling
        // super.
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
    }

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
