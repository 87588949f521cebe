/*
 * Shows an optional enter animation on the decor view after show(), and can play an exit animation
 * before dismissing. The setters only store the animations and the callback in fields. show,
 * hideWithAnimation, onBackPressed and the dismiss listener read those fields when they run.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;

/**
 * A dialog whose content slides in and out with the given animations; back asks the
 * DialogCallback, which may consume it, and the callback hears when the dialog is gone.
 */
public class TransitionDialog extends Dialog {

    public interface DialogCallback {
        boolean onBackPressed();

        void onDismiss();
    }

    private Animation in;
    private Animation out;
    private DialogCallback callback;

    public TransitionDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The listener is installed once, in the constructor, and reads the callback field at
        // dismiss time, so a callback set later is still told. It fires for every dismiss,
        // including the one after the out animation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public void setAnimations(Animation in, Animation out) {
        this.in = in;
        this.out = out;
    }

    public void setDialogListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        // With no in animation, or no window yet, the dialog appears without animation.
        if (in != null && getWindow() != null) {
            getWindow().getDecorView().startAnimation(in);
        }
    }

    /**
     * Plays the out animation, then dismisses.
     */
    public void hideWithAnimation() {
        // With nothing to animate the dialog dismisses at once, so it still closes.
        if (out == null || getWindow() == null) {
            dismiss();
            return;
        }
        // Each call replaces the listener on the same out Animation, and dismiss runs only when
        // the animation ends.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getWindow().getDecorView().startAnimation(out);
    }

    @Override
    public void onBackPressed() {
        // The default handling, which cancels the dialog when it is cancelable, runs only when
        // there is no callback or the callback returns false.
        if (callback == null || !callback.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
