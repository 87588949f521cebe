/*
 * Lets the user finish a safeguard login by typing a password, using the mobile, user id, warn
 * key, mobile code and user name placed in the arguments by newInstance/buildArguments. onCreate
 * builds the presenter, and onCreateView hands it this fragment and the arguments, then registers
 * a UIAction for the login result. The login button becomes clickable only after more than five
 * characters are typed. A click checks the network, hides the keyboard, validates the trimmed
 * password and calls presenter.phoneSafeGuardLogin. The result callback finishes the activity,
 * stays open, or shows a toast, and isAllowDestoryCallbak makes sure presenter.onExit is called at
 * most once.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.login.PhoneSafeGuardLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 手机安全卫士Fragment
 */
public class PhoneSafeGuardFragment extends Fragment implements View.OnClickListener,IPageAction,OnBackListener {

    /**
     * Stays true until a login success or a web-jump result arrives, or the title back button has
     * called presenter.onExit(). While it is true, that button or else onDestroy calls it once.
     */
    private EditText passwordEditText;
    /**
     * Trimmed password from the latest login click; it is only written in onClick and passed
     * straight to the presenter.
     */
    private String password;
    private Button loginButton;
    private RequestLoadingView loadingView;
    private InputMethodManager inputMethodManager;

    private PhoneSafeGuardLoginPresenter presenter;

    private boolean isAllowDestoryCallbak = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because bindPresenter attaches and feeds
        // it there; it is tied to the hosting activity, not to this fragment.
        presenter = new PhoneSafeGuardLoginPresenter(getActivity());
        // Reports an event once for each creation of this fragment.
        LoginReport.reportEvent(10175L);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// onCreateView has already filled this field, so this lookup fetches the same system
    	// service again.
    	inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * @param mobile 电话号码
     * @param userid 用户id
     * @param warnkey 安全校验key
     * @param mobilecode 安全校验码
     * @param username 用户名
     */
    public static PhoneSafeGuardFragment newInstance(String mobile, String userid, String warnkey,String mobilecode, String username) {
        PhoneSafeGuardFragment fragment = new PhoneSafeGuardFragment();

        // The keys written here are the ones bindPresenter later passes on to presenter.bindData
        // through getArguments().
        fragment.setArguments(buildArguments(mobile,userid,warnkey,mobilecode,username));

        return fragment;
    }

    /**
     * Each value goes in under its own fixed key; a null value is simply stored as null, so
     * callers may omit any of them.
     */
    public static Bundle buildArguments(String mobile, String userid, String warnkey, String mobilecode, String username) {
        Bundle args = new Bundle();

        args.putString("mobile", mobile);
        args.putString("userid", userid);
        args.putString("warnkey", warnkey);
        args.putString("mobilecode", mobilecode);
        args.putString("username", username);

        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_account_login_resetpwd_safeguard, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard to stay shown so the user can type the password right away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        passwordEditText = (EditText) view.findViewById(R.id.reset_resetpwd_password);
        loginButton = (Button) view.findViewById(R.id.resetpwd_login_button);
        loginButton.setOnClickListener(this);
        //第一次加载时按钮不可点击
        loginButton.setClickable(false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        ImageButton leftButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        leftButton.setOnClickListener(this);

        title.setText("登录");
        //设置按钮颜色等属性
        updateLoginButtonState();

        // Its state is driven by onLoading/onLoadFinished and read by onBack to decide whether
        // back is consumed.
        loadingView = (RequestLoadingView) view.findViewById(R.id.resetpwd_request_loading);
        loadingView.setOnButClickListener(null);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) {
                // Re-evaluated on every edit, so the button switches on when the length goes from
                // 5 to 6 characters and off again when it drops back.
                updateLoginButtonState();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        CheckBox passToggle = (CheckBox)view.findViewById(R.id.login_pass_toggle);
        passToggle.setChecked(true); // 默认显示明文密码
        // setChecked runs before the listener is attached, so it fires no callback; the plain-text
        // input type that matches the checked state has to be set by hand here.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        passToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginReport.reportEvent(10176L);
                int type;
                if (isChecked) {
                    type = InputType.TYPE_CLASS_TEXT;
                } else {
                    // Adding the password variation masks the characters; unchecked means hidden,
                    // checked means visible.
                    type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                passwordEditText.setInputType(type);
                // Puts the cursor back after the last character once the input type has changed.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });

        // Runs last, so every view the presenter callbacks touch, such as loadingView, already
        // exists.
        bindPresenter();
        return view;
    }
    
    /**
     * 绑定 Presenter
     */
    private void bindPresenter() {
        presenter.attach(this);
        // Passes the Bundle built by buildArguments, which can be null if the fragment was created
        // without newInstance.
        presenter.bindData(getArguments());
        presenter.addResetPwdSafeLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> resetPwdSafeGuardLoginInfo) {
                // The result can arrive after the activity has closed; without this guard finish()
                // and the toasts would run against a missing or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Four cases: success with a bean clears the flag and closes the page; a bean
                // asking for a web jump clears the flag but keeps the page open; any other bean
                // shows its message; no bean at all, e.g. Pair(false, null), shows the
                // network-unusable string.
                if (resetPwdSafeGuardLoginInfo.first && resetPwdSafeGuardLoginInfo.second != null) {
                    //登录成功，结束当前页面
                    isAllowDestoryCallbak = false;
                    getActivity().finish();
                } else if (resetPwdSafeGuardLoginInfo.second != null && resetPwdSafeGuardLoginInfo.second.isJumpToWebByCode()) {
                    isAllowDestoryCallbak = false;
                } else if (resetPwdSafeGuardLoginInfo.second != null) {
                    String msg = resetPwdSafeGuardLoginInfo.second.getMsg();
                    ToastUtils.showToast(getActivity(), msg);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                }
            }
        });
    }
    
    /**
     * 设置登录按钮的状态
     */
    private void updateLoginButtonState() {
        // The check uses the untrimmed length, so six or more characters are needed; e.g. "  abcd"
        // (6 chars) enables the button even though onClick trims it to "abcd".
        if (passwordEditText.getText().length() > 5) {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setClickable(true);
            int confirmeColor = getResources().getColor(R.color.dynamic_login_verify_color);
            loginButton.setBackgroundColor(confirmeColor);
            
        } else {
            int textColor = getResources().getColor(R.color.unlogin_text_grey);
            loginButton.setTextColor(textColor);
            //不可点击
            loginButton.setClickable(false);

            int bgColor = getResources().getColor(R.color.unlogin_bg_grey);
            loginButton.setBackgroundColor(bgColor);
        }
    }
    
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.resetpwd_login_button) {
            LoginReport.reportEvent(10177L);
            // The network is checked first, so an offline tap only shows a toast and leaves the
            // keyboard and input as they are.
            if(!DeviceUtils.isNetworkAvailable(getContext())){
                ToastUtils.showToast(getActivity(),R.string.net_unavailable_exception_msg);
                return;
            }
            //隐藏虚拟键盘
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            password = passwordEditText.getText().toString().trim(); 

            //密码过于简单或含中文
            if(ContentChecker.isPasswordTooSimple(getContext(), password) 
            		|| ContentChecker.checkIsStrContainCHI(getContext(), password)) {
                return;
            }
            
            // The outcome comes back through the UIAction that bindPresenter registered.
            presenter.phoneSafeGuardLogin(password);
        } else if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10178L);
            // Clearing the flag here keeps onDestroy from calling onExit a second time as the page
            // closes.
            if(isAllowDestoryCallbak) {
                presenter.onExit();
                isAllowDestoryCallbak = false;
            }
            getActivity().finish();
            // Runs right after finish() with the same activity, which still returns non-null here.
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        }
    }
    
    @Override
    public boolean onBack() {
        // Reports the same event id as the title back button.
        LoginReport.reportEvent(10178L);
        // 加载中或出错时恢复为正常状态
        final RequestLoadingView.State state = loadingView.getState();
        // A Loading or Error overlay is dismissed and back is consumed (true); in the Normal state
        // false is returned so the host carries out the back action.
        if (state == RequestLoadingView.State.Loading) {
            loadingView.stateToNormal();
            return true;
        } else if (state == RequestLoadingView.State.Error) {
            loadingView.stateToNormal();
            return true;
        }
       return false;
    }
    
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // Reached with the flag still true only when no login success, web jump or title-back
        // click has already handled the exit.
        if (isAllowDestoryCallbak) {
            presenter.onExit();
        }
    }
    
    @Override
    public void onLoading() {
        // Presenter callbacks may come before onCreateView has created the view or after it has
        // gone, so the null check avoids a crash then.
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
