/*
 * Runs a phone-number check screen in one of two modes, read from the SHOW_MODE extra:
 * "PHONE_CHECK" (a one-tap number check) or "VER_CODE_CHECK" (SMS code entry). Text watchers set
 * the enabled state of the next and get-code buttons, and clicks are passed to a
 * VerifyCodePresenter. The presenter reports back through the VerifyCodeView callbacks implemented
 * here, which show a progress overlay and, after a 1000 ms delay, report the result to the
 * AuthFlow singleton. A failed one-tap check can switch the screen to SMS mode when AuthConfig
 * allows it. The screen finishes on success, on cancel and on back.
 */
package com.dortefen.xxzl.ianus.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.xxzl.ianus.R;
import com.dortefen.xxzl.ianus.captcha.AdLog;
import com.dortefen.xxzl.ianus.captcha.AuthConfig;
import com.dortefen.xxzl.ianus.captcha.AuthFlow;
import com.dortefen.xxzl.ianus.captcha.ButtonStyle;
import com.dortefen.xxzl.ianus.captcha.CaptchaReporter;
import com.dortefen.xxzl.ianus.captcha.VerifyCodeController;
import com.dortefen.xxzl.ianus.captcha.VerifyCodePresenter;
import com.dortefen.xxzl.ianus.captcha.VerifyCodeView;

public class IanusCheckActivity extends Activity implements View.OnClickListener, VerifyCodeView {
    private static final String TAG = "IanusCheckActivity";

    private RelativeLayout titleLayout;
    private LinearLayout titleRightLayout;
    private ImageView titleIcon;
    private TextView titleCenterText;

    private ImageView phoneDeleteIcon;
    private ImageView verCodeIcon;
    private EditText phoneEditText;
    private TextView getVCodeText;
    private EditText verCodeEditText;
    private View lineOne;

    private TextView nextButton;
    private LinearLayout protocolLayout;

    private View progressView;
    private ProgressBar progressBar;
    private ImageView progressIcon;
    private TextView progressText;

    /**
     * Static, so every instance of this activity shares it; onCreate sets it from the intent, the
     * SMS fallback in onLoginFailed overwrites it, and the phone watcher and onClick read it.
     */
    private static String showMode;
    private VerifyCodePresenter checkPresenter;
    /**
     * Last trimmed phone text, refreshed on every click and in the SMS fallback; onLoginSucceeded
     * hands it to AuthFlow.
     */
    private String phone;
    /**
     * Set by the phone watcher and by the SMS fallback; ANDed with verCodeValid to enable the next
     * button in SMS mode.
     */
    private boolean phoneValid = false;
    private boolean verCodeValid = false;


    /**
     * Set in onCreate, and used to report the elapsed milliseconds of the whole screen on success.
     */
    private long startTime;
    /**
     * Reset whenever the SMS form is shown, so the SMS-stage duration reported in onCodeVerified
     * counts only from that point.
     */
    private long smsStartTime;
    private String fromType;


    /**
     * Copies optional values from the AuthFlow ButtonStyle onto the views, and skips any value
     * that is zero, empty or null so the layout default stays. The getter-to-view mapping is
     * exactly as written: for example, getTextColor becomes the title background, getHeight is
     * used as the title icon resource id, and getCornerRadius becomes the next button's text size.
     * onCreate calls this only after initViews, because every field used here is set there.
     */
    private void applyConfig() {
        ButtonStyle style = AuthFlow.getInstance().getButtonStyle();
        if (style == null) {
            return;
        }

        int bgColor  = style.getTextColor();
        String label = style.getText();
        int navIcon  = style.getHeight();
        View rightNav = style.getContentView();
        Drawable svgIcon = style.getBackgroundDrawable();
        String inputHint = style.getHint();
        float btnRadius = style.getCornerRadius();
        Drawable btnBg = style.getIcon();
        View consent = style.getIconView();

        if (bgColor != 0) {
            titleLayout.setBackgroundColor(bgColor);
        }

        if (!TextUtils.isEmpty(label)) {
            titleCenterText.setText(label);
        }

        if (navIcon != 0) {
            titleIcon.setImageResource(navIcon);
        }

        if (rightNav != null) {
            // Replaces any existing right-side title content rather than adding beside it.
            titleRightLayout.removeAllViews();
            titleRightLayout.addView(rightNav);
        }

        if (svgIcon != null) {
            verCodeIcon.setImageDrawable(svgIcon);
        }

        if (!TextUtils.isEmpty(inputHint)) {
            nextButton.setText(inputHint);
        }

        if (btnRadius != 0) {
            nextButton.setTextSize(btnRadius);
        }

        if (btnBg != null) {
            nextButton.setBackgroundDrawable(btnBg);
        }

        if (consent != null) {
            // Appends to the protocol area without clearing it first, unlike the title's right
            // side above.
            protocolLayout.addView(consent);
        }
    }

    private void initViews() {
        titleLayout = findViewById(R.id.sp_title_rl);
        titleRightLayout = findViewById(R.id.sp_title_right_ll);
        titleIcon = findViewById(R.id.sp_title_iv);
        titleCenterText = findViewById(R.id.sp_title_center_tv);

        phoneDeleteIcon = findViewById(R.id.phone_delete_iv);
        verCodeIcon = findViewById(R.id.safety_phone_ver_code_icon);
        phoneEditText = findViewById(R.id.phone_et);
        getVCodeText = findViewById(R.id.get_vCode_tv);
        verCodeEditText = findViewById(R.id.vercode_et);
        nextButton = findViewById(R.id.safety_phone_next);
        protocolLayout = findViewById(R.id.protocol_ll);
        lineOne = findViewById(R.id.safety_phone_line_one);

        // The progress overlay is one included layout, so its bar, icon and text are looked up
        // inside it rather than in the whole window.
        progressView = findViewById(R.id.safety_phone_progress);
        progressBar = progressView.findViewById(R.id.check_progress_pb);
        progressIcon = progressView.findViewById(R.id.check_progress_iv);
        progressText = progressView.findViewById(R.id.check_progress_tv);

        phoneDeleteIcon.setOnClickListener(this);
        getVCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Both buttons start unclickable; only the text watchers, the SMS fallback and
        // updateCountdown turn them on.
        getVCodeText.setClickable(false);
        nextButton.setClickable(false);
        titleIcon.setOnClickListener(this);


        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is shown whenever there is any text, regardless of mode.
                if (s != null && s.length() != 0) {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneDeleteIcon.setVisibility(View.GONE);
                }
                if (showMode.equals("PHONE_CHECK")) {
                    // In one-tap mode, only the phone length matters. For example, 10 digits keeps
                    // next disabled and the 11th digit enables it.
                    setNextEnabled(s != null && s.length() == 11);
                } else if (showMode.equals("VER_CODE_CHECK")) {
                    // In SMS mode, an 11-character phone number turns the get-code text orange and
                    // clickable, but next still also needs a 6-character code.
                    if (s != null && s.length() == 11) {
                        phoneValid = true;
                        getVCodeText.setTextColor(getResources().getColor(R.color.safety_phone_orange_color));
                        getVCodeText.setClickable(true);
                    } else {
                        phoneValid = false;
                        getVCodeText.setTextColor(getResources().getColor(R.color.safety_phone_hint_color));
                        getVCodeText.setClickable(false);
                    }

                    setNextEnabled(verCodeValid && phoneValid);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 6 characters counts as a complete code; 5 or 7 both disable next.
                if (s != null && s.length() == 6) {
                    verCodeValid = true;
                } else {
                    verCodeValid = false;
                }
                setNextEnabled(verCodeValid && phoneValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 一键登录页面
     */
    @Override
    public void showPhoneCheck() {
        // One-tap layout: hides the overlay and every SMS-only control, leaving only the phone
        // field and next.
        progressView.setVisibility(View.GONE);
        phoneDeleteIcon.setVisibility(View.GONE);
        getVCodeText.setVisibility(View.GONE);
        lineOne.setVisibility(View.GONE);
        verCodeEditText.setVisibility(View.GONE);
    }

    /**
     * 短信验证码登录页面
     */
    @Override
    public void showCodeCheck() {
        // Starts the SMS-stage timer here, so it is measured from when the SMS form appears.
        smsStartTime = System.currentTimeMillis();
        progressView.setVisibility(View.GONE);
        phoneDeleteIcon.setVisibility(View.VISIBLE);
        getVCodeText.setVisibility(View.VISIBLE);
        lineOne.setVisibility(View.VISIBLE);
        verCodeEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int resultCode, String message) {
        // Concatenating with "" shows the text "null" instead of passing a null message to the
        // toast.
        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 一键登录失败回调
     */
    @Override
    public void onLoginFailed(final int resultCode, final String sessionId, String desc) {
        // Shows the failure state on the overlay immediately; the switch to SMS and the failure
        // report wait 1000 ms, so the user sees the failure icon first.
        AdLog.logError(TAG, resultCode + "====" + sessionId);
        //显示检测失败
        progressBar.setVisibility(View.GONE);
        progressIcon.setVisibility(View.VISIBLE);
        progressIcon.setImageDrawable(getResources().getDrawable(R.drawable.safety_phone_check_failure));
        progressText.setText("检测失败");
        //延时后降级为手机验证码登录方式
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                // SMS fallback happens only when AuthConfig is enabled; otherwise the overlay just
                // closes and the failure is reported.
                if (AuthConfig.getInstance(IanusCheckActivity.this).isEnabled()) {
                    //打点统计
                    CaptchaReporter.reportChannelEvent("ty", String.valueOf(System.currentTimeMillis()));
                    smsStartTime = System.currentTimeMillis();
                    showMode = "VER_CODE_CHECK";
                    checkPresenter.handleAction(showMode);
                    // next is disabled because no code has been entered yet in the new mode.
                    setNextEnabled(false);
                    // The phone watcher fires only when the text changes, so a valid number that
                    // is already typed is re-checked here to enable get-code at once. For example,
                    // an 11-digit number left from the one-tap attempt becomes sendable without
                    // any typing.
                    phone = phoneEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                        getVCodeText.setTextColor(getResources().getColor(R.color.safety_phone_orange_color));
                        getVCodeText.setClickable(true);
                        phoneValid = true;
                    }
                }
                // Reported whether or not the screen switched to SMS, so the caller learns of the
                // one-tap failure either way.
                AuthFlow.getInstance().notifyFailed(resultCode, sessionId);
            }
        }, 1000);
    }

    /**
     * 一键登录成功回调
     */
    @Override
    public void onLoginSucceeded(final int resultCode, final String sessionId, final String token, String desc) {
        AdLog.logError(TAG, resultCode + "====" + sessionId + "===");
        //显示检测成功
        progressBar.setVisibility(View.GONE);
        progressIcon.setVisibility(View.VISIBLE);
        progressIcon.setImageDrawable(getResources().getDrawable(R.drawable.safety_phone_check_success));
        progressText.setText("检测成功");
        //打点统计
        CaptchaReporter.reportShowStart("3", String.valueOf(System.currentTimeMillis()-startTime));
        // Read before the delay and captured final for the delayed runnable.
        final String authToken = AuthConfig.getInstance(this).getSessionToken();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                // Uses the phone field captured at the last click, not the text in the field at
                // this moment.
                AuthFlow.getInstance().notifySuccess(resultCode, sessionId, token, phone, authToken);
                finish();
            }
        }, 1000);
    }

    /**
     * 保存令牌并提示
     */
    @Override
    public void onTokenReceived(String verifyToken, String resultCode) {
        AuthConfig.getInstance(this).saveToken(verifyToken);
        Toast.makeText(getApplicationContext(), resultCode, Toast.LENGTH_SHORT).show();
    }

    /** Next is white and clickable when enabled, grey and not clickable otherwise. */
    private void setNextEnabled(boolean enabled) {
        // Color and clickability always change together, so a grey next button never responds to
        // taps.
        nextButton.setTextColor(enabled ? Color.WHITE
                : getResources().getColor(R.color.safety_phone_dividing_color));
        nextButton.setClickable(enabled);
    }

    /**
     * 验证码倒计时回调
     */
    @Override
    public void updateCountdown(String text, boolean enable) {
        getVCodeText.setText(text);
        // Clickability follows the presenter's flag even for a short number; only the orange color
        // also needs 11 characters.
        getVCodeText.setClickable(enable);
        if (enable && phoneEditText.getText().toString().trim().length() == 11) {
            getVCodeText.setTextColor(getResources().getColor(R.color.safety_phone_orange_color));
        } else {
            getVCodeText.setTextColor(getResources().getColor(R.color.safety_phone_hint_color));
        }
    }

    /**
     * 短信验证码登录失败
     */
    @Override
    public void onVerifyError(int errcode, String desc) {
        // Hides the overlay and keeps the activity open, so the user can retry the code after the
        // failure is reported.
        progressView.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "短信校验失败", Toast.LENGTH_SHORT).show();
        AuthFlow.getInstance().notifyFailed(errcode, desc);
    }

    /**
     * 短信验证码登录成功
     */
    @Override
    public void onCodeVerified(final String phone, final String token) {
        //显示校验成功
        progressBar.setVisibility(View.GONE);
        progressIcon.setVisibility(View.VISIBLE);
        progressIcon.setImageDrawable(getResources().getDrawable(R.drawable.safety_phone_check_success));
        progressText.setText("校验完成");
        //延时后返回登录结果
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                // Sends two durations: from when the SMS form was shown, and from onCreate.
                CaptchaReporter.reportShowEnd("3", String.valueOf(System.currentTimeMillis()-smsStartTime));
                CaptchaReporter.reportShowClose("3", String.valueOf(System.currentTimeMillis()-startTime));

                AuthFlow.getInstance().notifySuccessWithPhone(true, phone, "sms", token);
                // Only callers that started with fromType "telecom_flag" get result code 101 with
                // success=true. It is set before finish so the caller receives it.
                if (("telecom_flag").equals(fromType)) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(101, intent);
                }
                finish();
            }
        }, 1000);
    }


    /**
     * Resolves the app's label resource through PackageManager; returns null only when the package
     * lookup throws NameNotFoundException.
     */
    public String getAppLabel() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the cancel with code 1001 is then reported, the same
        // code the title icon uses.
        super.onBackPressed();
        AuthFlow.getInstance().notifyFailed(1001, "取消登录");
    }


    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        int viewId = view.getId();
        // The phone number is re-read and trimmed before every branch, so the presenter always
        // gets the current field text.
        phone = phoneEditText.getText().toString().trim();
        if (viewId == R.id.get_vCode_tv) {
            checkPresenter.sendCode(phone);
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // while the code is sent.
            phoneDeleteIcon.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.phone_delete_iv) {
            phoneEditText.setText("");
        } else if (viewId == R.id.safety_phone_next) {
            // The overlay is reset to spinner mode before each attempt, because an earlier result
            // may have left the success or failure icon showing.
            progressText.setText("检测中...");
            progressIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            if ("PHONE_CHECK".equals(showMode)) {
                checkPresenter.login(phone);
            } else if ("VER_CODE_CHECK".equals(showMode)) {
                String code = verCodeEditText.getText().toString().trim();
                checkPresenter.verifyCode(phone, code);
            }

        } else if (viewId == R.id.sp_title_iv) {
            AuthFlow.getInstance().notifyFailed(1001, "取消登录");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_phone_vcode);
        initViews();
        // A non-empty app label overrides the layout's title; applyConfig, called later, can
        // override it again.
        if (!TextUtils.isEmpty(getAppLabel())) {
            titleCenterText.setText("" + getAppLabel());
        }
        // The presenter is built and attached before handleAction so that it can drive this view
        // immediately.
        checkPresenter = new VerifyCodeController(this);
        checkPresenter.attachView(this);
        Intent mIntent = getIntent();
        showMode = mIntent.getStringExtra("SHOW_MODE");
        fromType = mIntent.getStringExtra("fromType");
        // Callers with fromType "telecom_flag" keep the default layout styling.
        if (!("telecom_flag").equals(fromType)) {
            applyConfig();
        }
        startTime=System.currentTimeMillis();
        // Called last, after showMode, fromType and startTime are set, since the mode decides
        // which form appears.
        checkPresenter.handleAction(showMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the screen is gone, after the framework's own teardown.
        checkPresenter.onComplete();
    }
}
