/*
 * Shows a confirm-password screen. It reads a token, a warn key and a username from the fragment
 * arguments and hands the whole bundle to RessurePasswordPresenter. The user types a password,
 * which can be shown or hidden. The submit button enables once the text reaches six characters,
 * and a click sends the text to the presenter if it is 6 to 16 characters long. The presenter
 * answers through a UIAction callback that can finish the activity. isAllowDestoryCallbak decides
 * whether the exit paths (back button, onBack, onDestroyView) notify the presenter through onExit.
 */
package com.dortefen.loginsdk.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.RessurePasswordPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 确认密码页面
 */
public class RessurePasswordFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

    private TextView titleView;
    private LoginAutoClearEditView passwordInput;
    private RequestLoadingView loadingView;
    private RessurePasswordPresenter presenter;
    private CheckBox passwordToggle;
    private Button submitButton;
    private View usernameLayout;
    private TextView usernameView;
    boolean initialized = true;
    /**
     * Starts true and is cleared only after a successful confirmation, so finishing the activity
     * then does not also trigger presenter.onExit.
     */
    private boolean isAllowDestoryCallbak = true;

    /**
     * Builds the fragment with its arguments already set, using the keys that buildArguments
     * writes.
     */
    public static Fragment newInstance(String token, String warnkey, String username) {
        Fragment fragment = new RessurePasswordFragment();
        fragment.setArguments(buildArguments(token, warnkey, username));
        return fragment;
    }

    /**
     * Null values are stored under their keys as given; initTitleBar treats a null or empty
     * username as absent.
     */
    public static Bundle buildArguments(String token, String warnKey, String username) {
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("warnkey", warnKey);
        args.putString("username", username);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        LoginReport.reportEvent(10166L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_account_ressure_password_view, container, false);
        // The presenter must exist before onViewCreated runs, because initPresenter attaches and
        // configures it there.
        presenter = new RessurePasswordPresenter(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initTitleBar, which writes into usernameView and
        // usernameLayout.
        initViews(view);
        initTitleBar(view);
        initPresenter();
    }

    private void initViews(View view) {
        usernameView = view.findViewById(R.id.login_username);
        passwordInput = (LoginAutoClearEditView) view.findViewById(R.id.login_input_pwd);
        // Re-evaluates the submit button on every edit, so its state always tracks the current
        // length.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }
        });
        submitButton = (Button) view.findViewById(R.id.ressure_password_button);
        submitButton.setOnClickListener(this);
        loadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);
        passwordToggle = (CheckBox) view.findViewById(R.id.findpass_toggle);
        // The box is checked before its listener is attached, so this neither changes the input
        // type nor writes a log entry. The field keeps its layout's type until the first toggle.
        passwordToggle.setChecked(true);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inputType;
                // Checked means plain visible text; unchecked adds the password variation, which
                // masks the characters.
                if (isChecked) {
                    inputType = InputType.TYPE_CLASS_TEXT;
                } else {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                passwordInput.setInputType(inputType);
                // Puts the caret back after the last character once the input type has changed.
                passwordInput.setSelection(passwordInput.getText().length());
                LoginActionLog.writeClientLog(getActivity(), "allpage", isChecked ? "passwordshow" : "passwordhide", LoginSetting.clientType);
            }
        });
        usernameLayout = view.findViewById(R.id.username_layout);
    }

    private void initPresenter() {
        presenter.attach(this);
        presenter.bindData(getArguments());
        presenter.setActivity(getActivity());
        presenter.addRessurePwdAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> ressureResult) {
                // Success needs both a true flag and a non-null bean. The flag is cleared before
                // finish so the later onDestroyView skips onExit.
                if (ressureResult.first && ressureResult.second != null) {
                    isAllowDestoryCallbak = false;
                    getActivity().finish();
                }
                // Runs on every result. A failure with a bean, such as (false, bean), toasts the
                // bean's message and leaves the screen open. The fixed failure text is used only
                // when the bean is null.
                loadingView.stateToNormal();
                ToastUtils.showToast(getActivity(), ressureResult.second != null ? ressureResult.second.getMsg() : "绑定失败");
            }
        });
    }

    private void initTitleBar(View view) {
        ImageButton backBtn = view.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        // The local variable shadows the field, so it is copied into the field here.
        this.titleView = titleView;
        this.titleView.setText("确认密码");
        Bundle args = getArguments();
        if (args != null) {
            String username = args.getString("username");
            // The username row is shown only for a non-empty name; otherwise it keeps the
            // visibility its layout gives it.
            if (!TextUtils.isEmpty(username)) {
                usernameView.setText(username);
                usernameView.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSubmitButton() {
        // Only the lower bound is checked here: 5 characters give a grey, disabled button and 6
        // enable it. A 17-character entry also enables it but is rejected in onClick.
        if (passwordInput.getText().length() >= 6) {
            submitButton.setTextColor(Color.WHITE);
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
            int bgColor = getResources().getColor(R.color.dynamic_login_verify_color);
            submitButton.setBackgroundColor(bgColor);
        } else {
            int textColor = getResources().getColor(R.color.unlogin_text_grey);
            submitButton.setTextColor(textColor);
            submitButton.setClickable(false);
            int bgColor = getResources().getColor(R.color.unlogin_bg_grey);
            submitButton.setBackgroundColor(bgColor);
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10168L);
            // Skipped once the confirmation has succeeded, so onExit does not follow a success.
            if(isAllowDestoryCallbak){
                presenter.onExit();
            }
            getActivity().finish();
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        } else if (v.getId() == R.id.ressure_password_button) {
            LoginReport.reportEvent(10167L);
            String pwd = passwordInput.getText().toString();
            // The pattern needs 6 to 16 characters, none of them a line terminator. For example,
            // "abc12" (5 characters) only shows the toast and sends no request.
            if (!pwd.matches("^(.){6,16}$")) {
                ToastUtils.showToast(getActivity(), "密码不少于6位或超过16位");
                return;
            }
            // The loading state set here is reset to normal in the UIAction callback registered in
            // initPresenter.
            loadingView.stateToLoading();
            presenter.ressurePwd(pwd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before onExit, and onExit is skipped after a successful
        // confirmation.
        presenter.detach();
        if(isAllowDestoryCallbak){
            presenter.onExit();
        }
    }

    @Override
    public boolean onBack() {
        // Reports the same event as the title bar back button and returns false in every case.
        LoginReport.reportEvent(10168L);
        if(isAllowDestoryCallbak){
            presenter.onExit();
        }
        return false;
    }

    @Override
    public void onLoading() {
        // loadingView stays null until initViews runs, so presenter calls that arrive before the
        // view exists do nothing.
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
        // Each lifecycle and visibility override forwards the event to WmdaAgent before calling
        // the superclass.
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
        // Forwards the visibility hint to WmdaAgent before the superclass records it.
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

}
