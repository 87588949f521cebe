/*
 * Gives an Activity a set of lifecycle-named hooks, most of them empty, plus one shared Toast that
 * showToast and showToastView both reuse by swapping its text or view. onPause sets the paused
 * flag and cancels and drops that Toast, so the first show call after a pause builds a fresh one;
 * onResume clears the flag.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dortefen.loginsdk.R;

public class LoginActivityHelper {

    private Activity activity;
    /**
     * The single Toast reused across calls; null until the first show and again after onPause.
     */
    private Toast toast;
    private boolean paused;

    public LoginActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Applies the SDK's open enter and exit animations to the host activity.
        activity.overridePendingTransition(R.anim.loginsdk_activity_open_enter,
                R.anim.loginsdk_activity_open_exit);
    }

    public void finish() {
    }

    /**
     * 发送启动service的意图
     */
    private void sendDirectCommand() {
        Intent intent = new Intent();
        // Implicit intent carrying only an action; any exception from startService is swallowed,
        // so the caller never sees it.
        intent.setAction("com.dortefen.loginsdk.service.DIRECT_COMMOND");
        try {
            activity.startService(intent);
        } catch (Exception e) {
        }
    }

    public void onResume() {
        if (paused) {
            paused = false;
        }
    }

    public void onPause() {
        paused = true;
        cancelToast();
    }

    public void onStop() {
    }


    /**
     * 弹出Toast
     *
     * @param msg      提示信息
     * @param duration Toast显示时间
     */
    public final void showToast(String msg, int duration) {
        // Null or empty text shows nothing and leaves any current Toast untouched.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(activity, msg, duration);
        } else {
            try {
                toast.setText(msg);
            } catch (RuntimeException e) {
                // The kept toast holds a custom view, so build a text toast in its place.
                toast.cancel();
                toast = Toast.makeText(activity, msg, duration);
            }
        }

        toast.show();
    }

    public final void showToastView(View view, int duration) {
        // A first view toast is centered with the given duration; a reused toast keeps its earlier
        // duration and gravity and only gets the new view.
        if (toast == null) {
            toast = new Toast(activity);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setView(view);
        }

        toast.show();
    }

    /**
     * 取消Toast并释放引用
     */
    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
