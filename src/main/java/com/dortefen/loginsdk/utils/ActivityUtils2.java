/*
 * Static helpers for activities. acitvityTransition applies a pending transition pair, and
 * applySlideTransition calls it with two fixed animation resources. startHomeActivity launches the
 * home screen through an implicit action, and isTaskRootOrLaunched checks whether an activity is
 * its task's root or came from the launch page. They share no state.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.R;

/**
 * Activity操作的工具类
 */
public class ActivityUtils2 {

    /**
     * 设置页面跳转动画
     *
     * @param enterAnim 进入的动画
     * @param exitAnim  退出的动画
     */
    public static void acitvityTransition(Activity act, int enterAnim,
                                          int exitAnim) {
        // A null activity makes this a no-op; overridePendingTransition only takes effect right
        // after startActivity or finish.
        if (act != null) {
            act.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 应用从底部滑入页面跳转动画
     */
    public static final void applySlideTransition(Activity act) {
        acitvityTransition(act, R.anim.loginsdk_slide_in_bottom,
                R.anim.loginsdk_slide_out_top);
    }

    public static void startHomeActivity(Context context) {
        Intent intent = new Intent("com.dortefen.home.ACTION_HOME");
        // CLEAR_TOP together with SINGLE_TOP reuses a home activity already in the back stack and
        // finishes those above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 是否为任务栈的根页面或者来自启动页
     */
    public static boolean isTaskRootOrLaunched(Activity act) {
        // 没有activity或intent，直接返回false
        if (act == null || act.getIntent() == null)
            return false;
        // A missing is_from_launchactivity extra counts as false, so only a task root or an
        // explicit true extra passes.
        return act.isTaskRoot()
                || act.getIntent().getBooleanExtra("is_from_launchactivity",
                false);
    }
}
