/*
 * Replaces a view found by id with a small TextView that shows a gray label followed by a darker
 * voice-code prompt. It also attaches a TimerPresenter whose ticks rewrite that text. The label is
 * the default one, or comes from a VerifyMsgBean, with an empty string when the bean has no label.
 * Clicks go only to the optional ClickInterceptor. startCountdown makes the view unclickable and
 * counts 60 seconds; a tick of 0 or less restores the two-color prompt and clickability. A bind
 * method must run first, because it creates the view the countdown writes to.
 */
package com.dortefen.loginsdk.login;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.wmda.autobury.WmdaAgent;

public class VoiceCodeButton implements View.OnClickListener {

    private final String countdownSuffix = "s后重发语音";
    private final String voiceLabel = "使用语音验证码";
    private final String defaultLabel = "收不到短信验证码？";
    /**
     * One presenter per button; it is attached to this object during binding and released by
     * detach.
     */
    private TimerPresenter countdownTimer = new TimerPresenter();
    private boolean countdownStarted = false;
    private TextView resendCodeView;
    private ClickInterceptor voiceCallback;
    private VerifyMsgBean verifyMsg;

    /**
     * 通过传入的rootView来绑定收不起短信验证码的按钮
     */
    public void bindVoiceButton(View rootView, @IdRes int voiceButtonId, @Nullable ClickInterceptor callback) {
        bindVoiceButtonWithLabel(rootView, voiceButtonId, defaultLabel, callback);
    }

    /**
     * 通过验证码输入界面返回的verifyMsg动态绑定不同的收不到短信验证码按钮
     */
    public void bindVoiceButtonWithMsg(View rootView, @IdRes int voiceButtonId, VerifyMsgBean verifyMsg, @Nullable ClickInterceptor callback) {
        this.verifyMsg = verifyMsg;
        // If verifyMsg is null or its label is empty, the label becomes "", so only the voice
        // prompt appears.
        bindVoiceButtonWithLabel(rootView, voiceButtonId, (this.verifyMsg != null && !TextUtils.isEmpty(this.verifyMsg.getLabel())) ? this.verifyMsg.getLabel() : "", callback);
    }

    private void bindVoiceButtonWithLabel(View rootView, @IdRes int voiceButtonId, final String label, ClickInterceptor callback) {
        if (rootView == null || !(rootView instanceof ViewGroup))
            return;
        // replace view
        View oldView = rootView.findViewById(voiceButtonId);
        if (oldView == null)
            return;
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int childIndex = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        // The new view takes the removed view's slot. The parent must be a LinearLayout, or
        // createVoiceButton throws after the old view is already gone.
        resendCodeView = createVoiceButton(parent, childIndex, label);
        resendCodeView.setOnClickListener(this);
        countdownTimer.attach(this);
        countdownTimer.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer integer) {
                // At 0 or below the prompt goes back to two colors. Above 0 a plain string
                // replaces the spans, for example the label, then 42, then countdownSuffix, all in
                // gray.
                if (integer <= 0) {
                    applyTwoColorText(resendCodeView, label, voiceLabel);
                    // Clickability comes back only here, after startCountdown turned it off.
                    resendCodeView.setClickable(true);
                } else {
                    resendCodeView.setText(label + integer + countdownSuffix);
                    resendCodeView.setTextColor(0xff999999);
                }
            }
        });
        voiceCallback = callback;
    }

    private TextView createVoiceButton(@NonNull ViewGroup parent, int position, String label) {
        TextView registerView = new TextView(parent.getContext());
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37f, parent.getResources().getDisplayMetrics());
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, parent.getResources().getDisplayMetrics());
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, parent.getResources().getDisplayMetrics());

            applyTwoColorText(registerView, label, voiceLabel);
            registerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            registerView.setTextColor(0xff999999);
            // The 16dp top padding gives the spacing above the text, since the margins set above
            // are zero.
            registerView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, parent.getResources().getDisplayMetrics()),
                    0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, parent.getResources().getDisplayMetrics()));

            parent.addView(registerView, position, params);
            return registerView;
        } else {
            throw new IllegalStateException("Only support LinearLayout");
        }
    }

    private void applyTwoColorText(TextView textView, String label, String clickableText) {
        SpannableString spannableString = new SpannableString(label + clickableText);
        // The spans split at label.length(). With the 9-character default label and the
        // 7-character voiceLabel, characters 0 to 9 are gray and 9 to 16 are dark. An empty label
        // makes the gray span cover nothing.
        spannableString.setSpan(new ForegroundColorSpan(0xff999999), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff333333), label.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The interceptor gets the clicked view. Without one, a click does nothing after the
        // WmdaAgent call.
        if (voiceCallback != null && voiceCallback.intercept(v))
            return;
    }

    public void startCountdown() {
        if (countdownTimer != null) {
            resendCodeView.setClickable(false);
            // 60 * 1000 ms is 60,000 ms, so ticks count down from about 59 to a final 0.
            countdownTimer.startCounting(60 * 1000l);
        }
    }

    public void detach() {
        if (countdownTimer != null) {
            // TimerPresenter.detach also cancels any running countdown, so no tick reaches the
            // view afterwards.
            countdownTimer.detach();
        }
    }

    public interface ClickInterceptor {
        boolean intercept(View v);
    }
}
