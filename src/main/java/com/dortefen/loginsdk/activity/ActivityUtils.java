/*
 * Helpers for activity transition animations and for opening the home screen through the implicit
 * action "com.dortefen.home.ACTION_HOME".
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.dortefen.loginsdk.R;

@Keep
public class ActivityUtils {

    /**
     * DialogAcitvity关闭时的转场动画
     */
    public final static void closeDialogAcitvityTrans(Activity activity) {
        // An enter resource of 0 means no enter animation; only the exit animation plays.
        acitvityTransition(activity, 0, R.anim.loginsdk_dialog_activity_close_exit);
    }

    /**
     * 自定义Activity转场动画
     *
     * @param enterAnim 进入的动画
     * @param exitAnim  退出的动画
     */
    public static void acitvityTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            // overridePendingTransition applies to the startActivity or finish call that has just
            // been made, so callers should place it next to that call.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 启动主页面
     */
    public static void startHomeActivity(Context context) {
        Intent intent = new Intent("com.dortefen.home.ACTION_HOME");
        // CLEAR_TOP together with SINGLE_TOP reuses an existing home instance and closes the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    /**
     * 启动主页面的个人中心
     */
    public static void startMyCenterActivity(Context context) {
        Intent intent = new Intent("com.dortefen.home.ACTION_HOME");
        // The tab index is put as the String "3", not an int, so the receiver must read it with
        // getStringExtra.
        intent.putExtra("tab_index", "3");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
