/*
 * A modal verification dialog with an image, a text field that keeps only letters, digits and CJK
 * ideographs, a tip line, an optional "unable" link and two buttons. Each click is forwarded to an
 * AffirmListener together with the caller's tag object. show plays an enter animation and requests
 * the keyboard 500 ms later. dismiss plays an exit animation, and the window is only removed in
 * onAnimationEnd. Both show and dismiss first check that the owning Activity is not null or
 * finishing.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.service.LifecycleHandler;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.NativeLoadingLayout;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Listens to its own views' clicks and to both of its animations, so onClick drives the listener
 * callbacks and onAnimationEnd completes a dismiss.
 */
public class AffirmDialog extends Dialog implements android.view.View.OnClickListener, Animation.AnimationListener {

    Activity mActivity;
    Animation enterAnim, exitAnim;
    /**
     * Callbacks for the four clickable parts of the dialog; each receives the object passed to
     * setTag, so one listener can tell several dialogs apart.
     */
    public interface AffirmListener {

        public void onPositive(Object tag);

        public void onNegative(Object tag);

        public void onAffirmImageClick(Object tag);

        public void onUnableClick(Object tag);
    }

    /**
     * Runs posted tasks on the main thread; isFinished reports true when the context is gone or is
     * an Activity that is finishing.
     */
    private LifecycleHandler handler = new LifecycleHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            if (getContext() == null)
                return true;
            else if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            } else
                return false;
        }
    };

    private OnBackListener backListener ;
    View contentWrap;
    NativeLoadingLayout mLoadingPanel;
    View mMessageLayout;
    TextView mMessage;
    View mButtonPanel;
    Button mAgain, mCancel;
    View mLeftSpacer;
    View mRightSpacer;

    View mBtnDivider;
    EditText phoneEdit;
    View refreshView;
    View affirmView;
    TextView verifyTip;
    TextView unableText;
    /**
     * Opaque value handed back unchanged to every AffirmListener callback.
     */
    private Object tag;

    private AffirmListener listener;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setListener(AffirmListener listener) {
        this.listener = listener;
    }

    public void setTitleRes(int resid) {
        TextView titleT = (TextView) findViewById(R.id.title);
        titleT.setText(resid);
    }

    public void setAffirmImage(Bitmap bitmap) {
        if (bitmap != null) {
            // A null bitmap is ignored, so the previous image stays.
            ImageView iv = (ImageView) findViewById(R.id.get_affirm_view);
            iv.setImageBitmap(bitmap);
        }
    }

    public String getInputText() {
        return phoneEdit.getText().toString();
    }

    public void clearInput() {
        phoneEdit.setText("");
        verifyTip.setText("");
    }

    /**
     * false uses INVISIBLE, not GONE, so the link keeps its space and the layout does not shift.
     */
    public void setUnableVisible(Boolean isShow) {
        int visible = isShow ? View.VISIBLE : View.INVISIBLE;
        unableText.setVisibility(visible);
    }
    /**
     * Also empties the input, so a new tip comes with a blank field; the tip text is set even when
     * it is hidden.
     */
    public void setVerifyTip(Boolean isShow,String tip) {
        int visible = isShow ? View.VISIBLE : View.INVISIBLE;
        verifyTip.setVisibility(visible);
        phoneEdit.setText("");
        verifyTip.setText(tip);
    }

    /**
     * The enter animation uses TensionInterpolator for a slight overshoot. The dialog registers
     * itself on both animations so onAnimationEnd can finish a dismiss. Touches outside the dialog
     * do not cancel it.
     */
    public AffirmDialog(Activity context) {
        super(context, R.style.LoginSDK_RequestDialog);
        enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loginsdk_dialog_enter);
        enterAnim.setInterpolator(new TensionInterpolator());
        enterAnim.setAnimationListener(this);
        exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loginsdk_dialog_out);
        exitAnim.setAnimationListener(this);
        setCanceledOnTouchOutside(false);
        mActivity = context;
        init(mActivity);
    }

    private void init(Context context) {
        // Inflated without a parent and added with MATCH_PARENT width and WRAP_CONTENT height, so
        // the dialog is only as tall as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.loginsdk_authentication_dialog, null);

        // ADJUST_PAN keeps the window size and pans it so the focused field stays in view when the
        // keyboard opens; showKeyboardTask later switches the dialog window to ADJUST_RESIZE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleT = (TextView) findViewById(R.id.title);
        // Default title; setTitleRes replaces it.
        titleT.setText("提示");
        contentWrap = findViewById(R.id.content_wrap);
        mLoadingPanel = (NativeLoadingLayout) findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);

        unableText = (TextView) findViewById(R.id.verified_img_unable);
        unableText.setOnClickListener(this);

        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);

        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);
        mBtnDivider = findViewById(R.id.dialog_btn_divider);

        affirmView = findViewById(R.id.get_affirm_view);
        refreshView = findViewById(R.id.refresh_affirm_view);
        verifyTip = (TextView)findViewById(R.id.verify_tip);
        affirmView.setOnClickListener(this);
        // The layout must provide a LoginAutoClearEditView here, or this cast throws.
        phoneEdit = (LoginAutoClearEditView) findViewById(R.id.affirm_retrieve_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the filtered text fires this watcher again, but the second pass finds
                // nothing to remove, so the loop stops after one rewrite. Example: typing "ab-1 "
                // gives "ab1", and the cursor is moved to its end.
                String old = phoneEdit.getText().toString();
                String now = filterInput(old.toString());
                if (!old.equals(now)) {
                    phoneEdit.setText(now);
                    phoneEdit.setSelection(now.length());
                }
            }
        });

    }

    /**
     * When isAnimate is false the view is hidden and its animation cleared, so a running refresh
     * animation stops.
     */
    public void setRefreshAnimation(Animation animation, Boolean isAnimate) {
        if (isAnimate) {
            refreshView.setVisibility(View.VISIBLE);
            refreshView.startAnimation(animation);
        } else {
            refreshView.setVisibility(View.INVISIBLE);
            refreshView.clearAnimation();
        }
    }

    /**
     * Removes every character outside A–Z, a–z, 0–9 and the CJK range U+4E00–U+9FA5, trimming
     * before and after. For example, " 张三-abc_12 " becomes "张三abc12". A null str throws
     * NullPointerException at trim.
     */
    public static String filterInput(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 要替换掉的字符
        Pattern p = Pattern.compile(regEx); // 这是用pattern将其包装一下
        Matcher m = p.matcher(str.trim()); // 找到要替换的字符
        String back = m.replaceAll("").trim();
        return back;
    }

    public void setOnBackListener(OnBackListener listener){
        this.backListener = listener ;
    }
    public EditText getPhoneEdit() {
        return phoneEdit;
    }

    /** {@inheritDoc} */
    @Override
    public void show() {
        // A dialog cannot be shown on a missing or finishing Activity, so the call is dropped.
        if (!isActivityAlive()) {
            return;
        }
        super.show();
        // reset lets the same Animation object replay on every show.
        enterAnim.reset();
        // startAnimation runs the animation at once when the window is up; otherwise setAnimation
        // attaches it to start when the view is next drawn.
        if (isShowing()) {
            findViewById(R.id.dialog_layout).startAnimation(enterAnim);
        } else {
            findViewById(R.id.dialog_layout).setAnimation(enterAnim);
        }
        // The delay gives the window time to appear before focus and the soft keyboard are
        // requested.
        handler.postDelayed(showKeyboardTask, 500);
    }

    private boolean isActivityAlive() {
        if (getContext() == null) {
            return false;
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // A back listener that returns true consumes the key, and the dialog stays open.
        if (backListener != null && backListener.onBack()) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        super.onBackPressed();
    }

    /** {@inheritDoc} */
    @Override
    public void dismiss() {
        // With the Activity gone, the animation is skipped and the window is removed at once.
        if (!isActivityAlive()) {
            super.dismiss();
            return;
        }
        LOGGER.d("zzp", "dismiss");
        // While an animation is running: if it is the enter animation, dismiss is retried every
        // 100 ms until it ends; if it is the exit animation, the dismiss already in progress is
        // left to finish.
        if (!isExitAnimationEnded()) {
            if (findViewById(R.id.dialog_layout).getAnimation() == enterAnim) {
                handler.postDelayed(dismissTask, 100);
            }
            return;
        }
        // The dialog stays visible during the exit animation; onAnimationEnd removes it.
        exitAnim.reset();
        findViewById(R.id.dialog_layout).startAnimation(exitAnim);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.positiveButton) {
            if (listener != null) {
                listener.onPositive(tag);
            }
        } else if (v.getId() == R.id.negativeButton) {
            // Without a listener the cancel button closes the dialog itself; with one, closing is
            // up to the listener.
            if (listener != null) {
                listener.onNegative(tag);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.get_affirm_view) {
            if (listener != null) {
                listener.onAffirmImageClick(tag);
            }
        } else if (v.getId() == R.id.verified_img_unable) {
            if (listener != null) {
                listener.onUnableClick(tag);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == exitAnim) {
            LOGGER.d("zzp", "onAnimationEnd.......");
            // super.dismiss bypasses the overridden dismiss, which would otherwise see the ended
            // animation and start the exit animation again. It is posted so it runs after this
            // callback returns.
            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    AffirmDialog.super.dismiss();
                }
            });
        } else if (animation == enterAnim) {
            // nothing
        }
    }

    /**
     * 布局当前动画是否已结束
     */
    private boolean isExitAnimationEnded() {
        // Null means no animation was ever attached; the result is also true once the enter
        // animation has finished.
        Animation animation = findViewById(R.id.dialog_layout).getAnimation();
        return animation == null || animation.hasEnded();
    }

    /**
     * Re-enters dismiss, so a dismiss requested during the enter animation is retried until that
     * animation ends.
     */
    private Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            LOGGER.d("hh", "runnable");
            dismiss();
        }
    };

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing
    }

    /**
     * Unlike showKeyboardTask, this changes the Activity's window mode rather than the dialog's,
     * and it skips focus when phoneEdit is null.
     */
    public void showSoftKeyboard() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mActivity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (phoneEdit != null) {
            phoneEdit.requestFocus();
            imm.showSoftInput(phoneEdit, 0);
        }
    }

    /**
     * hide soft keyboard
     */
    public void hideSoftInputFromWindow() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        DeviceUtils.hideSoftInputFromWindow(mActivity, phoneEdit);
    }

    /** 显示软键盘任务 **/
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            final InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The dialog window is switched to ADJUST_RESIZE here, after the ADJUST_PAN set in
            // init.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            phoneEdit.requestFocus();
            imm.showSoftInput(phoneEdit, 0);
        }
    };
}
