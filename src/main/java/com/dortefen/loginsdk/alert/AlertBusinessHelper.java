/*
 * Shows a two-button confirmation dialog either in a separate hosting Activity or on an Activity
 * the caller supplies. showDialog builds a Bundle with a fresh token and the texts, stores the
 * callback in the static callbackMap under that token, and starts AlertBusinessActivity, which
 * later fetches and removes it with takeCallback. showDialogInActivity skips the map: it builds an
 * AnimatedDialog directly on the given Activity, keeps it in instance fields and calls the
 * callback from its own listeners. The nested interfaces hold the Bundle keys and type codes both
 * classes share.
 */
package com.dortefen.loginsdk.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用来展示叠加弹框。
 */
public class AlertBusinessHelper {

    /**
     * bundle key
     */
    interface BundleKeys {
        /**
         * bundle key Token
         */
        String KEY_BUSINESS_TOKEN = "business_token";
        /**
         * bundle key type
         */
        String KEY_BUSINESS_TYPE = "business_type";
        /**
         * bundle key title
         */
        String KEY_TITLE = "title";
        /**
         * bundle key content
         */
        String KEY_CONTENT = "content";
        /**
         * bundle key positive
         */
        String KEY_POSITIVE_TITLE = "positive_title";
        /**
         * bundle key negative
         */
        String KEY_NEGATIVE_TITLE = "negativeTitle";
    }

    /**
     * activity返回成功code
     */
    interface ResultCode {
        /**
         * Activity 成功返回码
         */
        int OK = 0;
        /**
         * Activity 取消返回码
         */
        int RESULT_CANCEL = 1;
        /**
         * Activity 异常返回码
         */
        int RESULT_ERROR = -1;
    }

    /**
     * 弹框类型
     *
     */
    interface BusinessType {
        /**
         * 对话框类型
         */
        int TYPE_DIALOG = 0;
        /**
         * 单独Activity容器类型
         */
        int TYPE_PAGE = 1;
        /**
         * 底部sheet类型
         */
        int TYPE_SHEET = 2;
    }


    /**
     * Shared by every helper instance and by AlertBusinessActivity; an entry lives from showDialog
     * until takeCallback removes it.
     */
    static HashMap<String, AlertBusinessCallback> callbackMap = new HashMap<>();

    /**
     * incrementAndGet gives each call in the process its own number, even when calls come from
     * several threads.
     */
    private static final AtomicLong TOKEN_SEQ = new AtomicLong();

    private final String TAG = "AlertBusiness";

    private Context mContext;

    private AnimatedDialog.Builder dialogBuilder;
    private AnimatedDialog dialog;


    /**
     * 构造函数
     */
    public AlertBusinessHelper() {
        // The context is read from LoginSetting once, when the helper is built, so it stays null
        // if appContext was unset at that moment.
        mContext = LoginSetting.appContext;
    }

    /**
     * 在任意地方弹出对话框
     *
     * @param title         标题
     * @param content       内容
     * @param positiveTitle 正面按钮标题
     * @param negativeTitle 反面按钮标题
     * @param callback      结果监听
     */
    public void showDialog(String title, String content, String positiveTitle, String negativeTitle, final AlertBusinessCallback callback) {
        // Without a context no Activity can be started, so the callback is told of a negative
        // click at once and nothing is stored.
        if (mContext == null) {
            LOGGER.d(TAG, "showDialog:context is null");
            if (callback != null) {
                callback.onNegativeClick();
            }
            return;
        }

        Bundle data = new Bundle();
        // The token is the current time in milliseconds as text plus a sequence number, e.g.
        // "1234567890123_1", so two calls in the same millisecond still get distinct tokens.
        String businessToken = System.currentTimeMillis() + "_" + TOKEN_SEQ.incrementAndGet();
        data.putString(BundleKeys.KEY_BUSINESS_TOKEN, businessToken);
        data.putInt(BundleKeys.KEY_BUSINESS_TYPE, BusinessType.TYPE_DIALOG);
        data.putString(BundleKeys.KEY_TITLE, title);
        data.putString(BundleKeys.KEY_CONTENT, content);
        data.putString(BundleKeys.KEY_POSITIVE_TITLE, positiveTitle);
        data.putString(BundleKeys.KEY_NEGATIVE_TITLE, negativeTitle);

        // Stored before launch so the entry exists by the time the Activity reads the token; a
        // null callback is stored as well and later leads to no notification.
        callbackMap.put(businessToken, callback);

        // From here on the result arrives through AlertBusinessActivity, not through this helper
        // instance.
        AlertBusinessActivity.launch(mContext, data);
    }


    /**
     * 在已有的activity上显示对话框
     *
     * @param activity      当前已有的activity
     * @param title         标题
     * @param content       内容
     * @param positiveTitle 正面按钮标题
     * @param negativeTitle 反面按钮标题
     * @param callback      结果监听
     */
    public void showDialogInActivity(final Activity activity, String title, String content, String positiveTitle, String negativeTitle, final AlertBusinessCallback callback) {
        // activity must not be null; a finishing Activity gets no dialog and the callback is not
        // called.
        if (activity.isFinishing()) {
            return;
        }

        // One dialog per helper instance is tracked: a new call dismisses the one this instance
        // showed before, without notifying that dialog's callback.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialogBuilder != null) {
            dialogBuilder = null;
        }

        // Null or empty title and content become empty strings; button titles are passed on as
        // given.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        dialogBuilder = new AnimatedDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(content);

        // The listener's parameter named dialog hides the field, so the field is reached through
        // AlertBusinessHelper.this.
        dialogBuilder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                if (AlertBusinessHelper.this.dialog != null) {
                    AlertBusinessHelper.this.dialog.dismiss();
                }
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });

        dialogBuilder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                if (AlertBusinessHelper.this.dialog != null) {
                    AlertBusinessHelper.this.dialog.dismiss();
                }
                if (callback != null) {
                    callback.onNegativeClick();
                }
            }
        });

        this.dialog = dialogBuilder.create();
        this.dialog.setCancelable(true);
        // Unlike the hosting Activity's handler, nothing is finished here; the caller's Activity
        // stays as it was after back.
        this.dialog.setBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                if (AlertBusinessHelper.this.dialog != null) {
                    AlertBusinessHelper.this.dialog.dismiss();
                }
                if (callback != null) {
                    callback.onBackPressed();
                }

                return true;
            }
        });
        this.dialog.show();
    }

    /**
     * Returns the callback stored under businessToken and removes it, so a second call with the
     * same token, or an unknown token, gives null.
     */
    static AlertBusinessCallback takeCallback(String businessToken) {
        if (callbackMap != null) {
            AlertBusinessCallback callback = callbackMap.get(businessToken);
            callbackMap.remove(businessToken);

            return callback;
        }

        return null;
    }
}
