/*
 * Loading indicator built on CommonDialog, styled R.style.transparent_dialog unless a theme is
 * given. It shows R.layout.dialog_loading in a centered 100 by 100 dp window and runs the frame
 * animation held in iv_progress's background while shown. show() starts and dismiss() stops that
 * animation, and both swallow any exception.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.financia.cheetahextension.utils.SizeUtils;
import com.dortefen.magicalinsurance.res_lib.R;

/**
 * Describe : 自定义加载dialog
 */

public class LoadingDialog extends CommonDialog {
    private TextView mTextView;
    private View mDialogContentView;
    private ProgressBar mProgressBar;
    private ImageView mIvProgress;
    private AnimationDrawable mAnimationDrawable;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
        initView(context);
    }

    public LoadingDialog(@NonNull Activity activity) {
        super(activity, R.style.transparent_dialog);
        initView(activity);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public LoadingDialog(@NonNull Context context, float alpha, int themeResId) {
        super(context, alpha, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // Taps outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        // The layout is inflated with a null root, so its root layout size is ignored and the
        // window size set below decides it.
        mDialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mProgressBar = (ProgressBar) mDialogContentView.findViewById(R.id.progressBar);
        mTextView = (TextView) mDialogContentView.findViewById(R.id.name);
        setContentView(mDialogContentView);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = SizeUtils.dp2px(100);
        lp.width = SizeUtils.dp2px(100);
        win.setAttributes(lp);
        mIvProgress = (ImageView) mDialogContentView.findViewById(R.id.iv_progress);
        // The ImageView's background must be an AnimationDrawable, or this cast throws while the
        // dialog is being constructed.
        mAnimationDrawable = (AnimationDrawable) mIvProgress.getBackground();

    }

    public void setLoadingText(CharSequence content) {
        mTextView.setText(content);
    }

    @Override
    public void show() {
        // Any exception from super.show() is dropped, and the animation starts only if showing
        // succeeded.
        try {
            super.show();
            if (null != mAnimationDrawable) {
                mAnimationDrawable.start();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void dismiss() {
        // If super.dismiss() throws, the exception is dropped and stop() is skipped, leaving the
        // animation running.
        try {
            super.dismiss();
            if (null != mAnimationDrawable) {
                mAnimationDrawable.stop();
            }
        } catch (Exception e) {

        }
    }
}
