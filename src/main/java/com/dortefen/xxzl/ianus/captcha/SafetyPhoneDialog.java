/*
 * Shows a dialog that verifies a user either by phone number alone or by phone number plus SMS
 * code, with the nested Builder doing all the work. The Builder inflates the layout and attaches
 * itself as the view of a VerifyCodeController; create() then finds the widgets, applies optional
 * styling from AuthFlow's page config and binds listeners, passing checkType to
 * presenter.handleAction. Confirm calls presenter.login or presenter.verifyCode depending on
 * checkType. The presenter's callbacks show a result in the progress overlay, wait one second,
 * report to AuthFlow and dismiss. setCheckType has to be called before create(), since code here
 * calls equals on checkType.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.xxzl.ianus.R;

public class SafetyPhoneDialog extends Dialog {


    public SafetyPhoneDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    /**
     * One Builder owns one dialog and one presenter and also serves as the VerifyCodeView that the
     * presenter calls back, so the click handlers and the callbacks share its widget fields.
     */
    public static class Builder implements VerifyCodeView {
        private Context context;
        private SafetyPhoneDialog dialog;
        private View contentView;
        private TextView confirmView;
        private TextView cancelView;
        private TextView vCodeButton;
        private EditText phoneInput;
        private ImageView phoneDeleteView;
        private EditText vCodeInput;
        private View lineOne;
        private TextView titleView;
        private View progressLayout;
        private ProgressBar progressBar;
        private ImageView progressIcon;
        private TextView progressText;

        private VerifyCodePresenter presenter;
        /**
         * In code mode confirm is enabled only while both flags hold: phoneValid means the phone
         * field has exactly 11 characters, and codeValid that the code field has exactly 6.
         */
        private boolean phoneValid;
        private boolean codeValid;
        /**
         * Only "PHONE_CHECK" and "VER_CODE_CHECK" select behaviour; with any other value confirm
         * just shows the spinner and the phone watcher only toggles the delete icon.
         */
        private String checkType;
        private String phoneNumber;

        private long startTime;
        private long codeSentTime;

        public Builder(Context context) {
            this.context = context;
            startTime = System.currentTimeMillis();
            // Both timestamps start at construction, so the SMS verification duration equals the
            // total duration unless the fallback in onLoginFailed moves codeSentTime forward.
            codeSentTime = System.currentTimeMillis();
            dialog = new SafetyPhoneDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.safety_phone_dialog_layout, null);
            dialog.setContentView(contentView);
            // The presenter is attached here, but the widget fields stay null until create(), so
            // callbacks that touch widgets rely on create() having run.
            presenter = new VerifyCodeController(context);
            presenter.attachView(this);
        }

        /**
         * Returns this for chaining; onLoginFailed also calls it to switch the builder into code
         * mode.
         */
        public Builder setCheckType(String checkType) {
            this.checkType = checkType;
            return this;
        }

        private void bindListeners() {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            // Hands the current mode to the presenter before any listener is attached.
            presenter.handleAction(this.checkType);

            /*
             * 确定
             */
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    progressText.setText("检测中...");
                    // Hides any success or failure icon left from an earlier attempt, so only the
                    // spinner shows.
                    progressIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);

                    phoneNumber = phoneInput.getText().toString().trim();
                    // Phone mode sends only the trimmed phone number; code mode also sends the
                    // trimmed code text.
                    if ("PHONE_CHECK".equals(checkType)) {
                        presenter.login(phoneNumber);
                    } else if ("VER_CODE_CHECK".equals(checkType)) {
                        progressLayout.setVisibility(View.VISIBLE);
                        presenter.verifyCode(phoneNumber, vCodeInput.getText().toString().trim());
                    }
                }
            });

            /*
             * 手机号删除按钮
             */
            phoneDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Clearing fires the phone watcher with empty text, which hides this icon and
                    // disables confirm and, in code mode, the code button.
                    phoneInput.getText().clear();
                }
            });

            vCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Exactly six characters are required, so a 5- or 7-character code leaves
                    // confirm disabled even with a valid phone.
                    codeValid = s != null && s.length() == 6;
                    setConfirmEnabled(codeValid && phoneValid);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Failure 1001 reaches the flow before the dialog closes and
                    // presenter.onComplete() runs.
                    AuthFlow.getInstance().notifyFailed(1001, "取消登录");
                    dialog.dismiss();
                    presenter.onComplete();
                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s != null && s.length() != 0) {
                        phoneDeleteView.setVisibility(View.VISIBLE);
                    } else {
                        phoneDeleteView.setVisibility(View.GONE);
                    }

                    // checkType must be set before the first edit, since a null value makes this
                    // equals call throw.
                    if(checkType.equals("PHONE_CHECK")){
                        // Only the length is checked: 11 characters enable confirm, while 10 or 12
                        // disable it.
                        setConfirmEnabled(s != null && s.length() == 11);
                    }else if(checkType.equals("VER_CODE_CHECK")){
                        // An 11-character phone marks the phone valid and turns the code button
                        // orange and clickable; any other length greys it out and blocks sending.
                        if (s != null && s.length() == 11) {
                            phoneValid = true;
                            vCodeButton.setTextColor(context.getResources().getColor(R.color.safety_phone_orange_color));
                            vCodeButton.setClickable(true);
                        }else {
                            phoneValid = false;
                            vCodeButton.setTextColor(context.getResources().getColor(R.color.safety_phone_hint_color));
                            vCodeButton.setClickable(false);
                        }

                        setConfirmEnabled(codeValid && phoneValid);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            vCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    phoneNumber = phoneInput.getText().toString().trim();
                    presenter.sendCode(phoneNumber);
                }
            });
        }

        /** Confirm is orange and clickable when enabled, grey and not clickable otherwise. */
        private void setConfirmEnabled(boolean enabled) {
            confirmView.setTextColor(context.getResources().getColor(enabled
                    ? R.color.safety_phone_orange_color : R.color.safety_phone_title_right_color));
            confirmView.setClickable(enabled);
        }

        /**
         * Each property is applied only when it is non-zero or non-empty, so 0 keeps the layout
         * default and a configured 0, such as a fully transparent colour, has no effect. A null
         * config skips everything.
         */
        private void applyStyle() {
            AuthPageConfig authPageConfig = AuthFlow.getInstance().getPageStyle();
            if (authPageConfig == null) {
                return;
            }
            float titleSize = authPageConfig.getTitleTextSize();
            int titleColor = authPageConfig.getTitleTextColor();
            float textSize = authPageConfig.getInputTextSize();
            int textColor = authPageConfig.getInputTextColor();
            String cancelText = authPageConfig.getCancelText();
            String verifyText = authPageConfig.getConfirmText();
            int cancelTextColor = authPageConfig.getCancelTextColor();
            int verifyTextColor = authPageConfig.getConfirmTextColor();
            float cancelTextSize = authPageConfig.getCodeButtonTextSize();
            int buttonTextColor = authPageConfig.getCodeButtonTextColor();
            float buttonTextSize = authPageConfig.getButtonTextSize();
            String ver_rightTitleText = authPageConfig.getVerCodeTitle();
            String phone_rightTitleText = authPageConfig.getPhoneTitle();

            // The size read from getCodeButtonTextSize goes to the code button, while
            // getButtonTextSize below sizes both confirm and cancel.
            if (cancelTextSize != 0){
                vCodeButton.setTextSize(cancelTextSize);
            }
            if (buttonTextColor != 0){
                vCodeButton.setTextColor(buttonTextColor);
            }
            if (buttonTextSize != 0){
                confirmView.setTextSize(buttonTextSize);
                cancelView.setTextSize(buttonTextSize);
            }
            if (!TextUtils.isEmpty(verifyText)){
                confirmView.setText(verifyText);
            }
            if (verifyTextColor != 0){
                // setConfirmEnabled replaces confirm's text colour with orange or grey each time
                // the watchers re-evaluate validity, so this colour lasts only until the first
                // such edit.
                confirmView.setTextColor(verifyTextColor);
            }
            if (!TextUtils.isEmpty(cancelText)){
                cancelView.setText(cancelText);
            }
            if (cancelTextColor != 0){
                cancelView.setTextColor(cancelTextColor);
            }
            // The title is chosen from checkType at create() time only; the fallback switch in
            // onLoginFailed does not re-run this method, so the title set here stays.
            if (!TextUtils.isEmpty(ver_rightTitleText) && checkType.equals("VER_CODE_CHECK")){
                titleView.setText(ver_rightTitleText);
            }else if (!TextUtils.isEmpty(phone_rightTitleText) && checkType.equals("PHONE_CHECK")){
                titleView.setText(phone_rightTitleText);
            }
            if (titleSize != 0){
                titleView.setTextSize(titleSize);
            }
            if (titleColor != 0){
                titleView.setTextColor(titleColor);
            }
            if (textSize != 0){
                phoneInput.setTextSize(textSize);
                vCodeInput.setTextSize(textSize);
            }
            if (textColor != 0){
                phoneInput.setTextColor(textColor);
                vCodeInput.setTextColor(textColor);
            }
        }

        /**
         * Widgets are looked up first because applyStyle and bindListeners both use these fields;
         * the returned dialog has not been shown yet.
         */
        public SafetyPhoneDialog create() {
            confirmView = contentView.findViewById(R.id.safety_phone_dialog_true_tv);
            cancelView = contentView.findViewById(R.id.safety_phone_dialog_cancel_tv);
            vCodeButton = contentView.findViewById(R.id.safety_phone_dialog_get_vCode_tv);
            phoneInput = contentView.findViewById(R.id.safety_phone_dialog_phone_et);
            phoneDeleteView = contentView.findViewById(R.id.safety_phone_dialog_phone_delete_iv);
            vCodeInput = contentView.findViewById(R.id.safety_phone_dialog_vercode_et);
            lineOne = contentView.findViewById(R.id.safety_phone_dialog_line_one);
            titleView = contentView.findViewById(R.id.safety_phone_dialog_title);
            progressLayout = contentView.findViewById(R.id.safety_phone_progress);
            progressBar = progressLayout.findViewById(R.id.check_progress_pb);
            progressIcon = progressLayout.findViewById(R.id.check_progress_iv);
            progressText = progressLayout.findViewById(R.id.check_progress_tv);

            applyStyle();
            bindListeners();

            return dialog;
        }

        @Override
        public void showPhoneCheck() {
            // Hides every code-related widget and the delete icon; the phone watcher shows the
            // icon again once text is typed.
            phoneDeleteView.setVisibility(View.GONE);
            vCodeButton.setVisibility(View.GONE);
            lineOne.setVisibility(View.GONE);
            vCodeInput.setVisibility(View.GONE);
        }

        @Override
        public void onError(int code, String reason) {
            // Only shows a toast with the reason; the progress overlay and AuthFlow are left
            // untouched.
            Toast.makeText(context,reason,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoginFailed(final int code, final String msg, final String event) {
            // Swaps the spinner for a failure icon and keeps it for one second before hiding the
            // overlay and acting on the result.
            progressBar.setVisibility(View.GONE);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.safety_phone_check_failure));
            progressText.setText("检测失败");

            // The no-argument Handler uses the calling thread's Looper, so this callback has to
            // arrive on a thread that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                    // With SMS fallback enabled, the dialog stays open and switches to code mode,
                    // and codeSentTime restarts the verification timer.
                    if (AuthConfig.getInstance(context).isSmsFallbackEnabled()) {
                        CaptchaReporter.reportChannelEvent(event,String.valueOf(System.currentTimeMillis()));
                        codeSentTime = System.currentTimeMillis();
                        setCheckType("VER_CODE_CHECK");
                        presenter.handleAction("VER_CODE_CHECK");
                        phoneNumber = phoneInput.getText().toString().trim();
                        // Switching mode does not re-run the phone watcher, so text already in the
                        // field is checked here; an 11-character entry makes the code button
                        // usable at once.
                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11){
                            phoneValid = true;
                            vCodeButton.setTextColor(context.getResources().getColor(R.color.safety_phone_orange_color));
                            vCodeButton.setClickable(true);
                        }
                        setConfirmEnabled(codeValid && phoneValid);
                    }

                    // Runs whether or not the fallback happened, so AuthFlow hears of the failure
                    // even while the dialog stays open for SMS verification.
                    AuthFlow.getInstance().notifyFailed(code, msg);
                }
            }, 1000);
        }

        @Override
        public void onLoginSucceeded(final int code, final String token, final String phone, final String extra) {
            progressBar.setVisibility(View.GONE);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.safety_phone_check_success));
            progressText.setText("检测成功");
            final String clientId = AuthConfig.getInstance(context).getClientId();
            long endTime = System.currentTimeMillis();
            // Duration runs from Builder construction to this success; a builder made at 1000 ms
            // that succeeds at 4500 ms reports "3500".
            long duration = endTime - this.startTime;
            CaptchaReporter.reportShowStart("1", String.valueOf(duration));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                    AuthFlow.getInstance().notifySuccess(code, token, phone,
                                                         extra, clientId);
                    dialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onTokenReceived(String tempToken,String event) {
            AuthConfig.getInstance(context).setTempToken(tempToken);
        }

        @Override
        public void updateCountdown(final String remaining, final boolean buttonEnabled) {
            // Clickability follows buttonEnabled alone, while the colour is orange only if the
            // button is enabled and the trimmed phone has 11 characters, so ("59s", false) leaves
            // it grey and unclickable.
            vCodeButton.setText(remaining);

            this.vCodeButton.setClickable(buttonEnabled);
            if (buttonEnabled && phoneInput.getText().toString().trim().length() == 11){
                vCodeButton.setTextColor(context.getResources().getColor(R.color.safety_phone_orange_color));
            }else {
                vCodeButton.setTextColor(context.getResources().getColor(R.color.safety_phone_hint_color));
            }
        }

        @Override
        public void showCodeCheck() {
            // Unlike showPhoneCheck, this also shows the delete icon, even when the phone field is
            // empty.
            phoneDeleteView.setVisibility(View.VISIBLE);
            vCodeButton.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
            vCodeInput.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVerifyError(int code, String reason) {
            // Hides the overlay and shows a fixed toast instead of the reason, which goes only to
            // AuthFlow; the dialog is not dismissed here.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context,"短信校验失败",Toast.LENGTH_SHORT).show();
            AuthFlow.getInstance().notifyFailed(code, reason);
        }

        @Override
        public void onCodeVerified(final String tempToken, final String phone) {
            progressBar.setVisibility(View.GONE);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.safety_phone_check_success));
            progressText.setText("检测成功");
            long verifyEndTime = System.currentTimeMillis();
            // Verification time is measured from codeSentTime and total time from startTime: with
            // construction at 0, fallback at 2000 and success at 9000 ms, "7000" goes to
            // reportShowEnd and "9000" to reportShowClose.
            long eventVerificationDuration = verifyEndTime - this.codeSentTime;
            long totalDuration = verifyEndTime - this.startTime;
            CaptchaReporter.reportShowEnd("1", String.valueOf(eventVerificationDuration));
            CaptchaReporter.reportShowClose("1", String.valueOf(totalDuration));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                    // After the one-second display, success is reported with an "sms" tag and the
                    // verified phone, and then the dialog closes.
                    AuthFlow.getInstance().notifySuccessWithPhone(true, tempToken, "sms", phone);
                    dialog.dismiss();
                }
            }, 1000);
        }
    }
}
