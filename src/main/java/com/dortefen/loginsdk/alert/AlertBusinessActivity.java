/*
 * Shows a caller's two-button confirmation dialog inside its own Activity, so the dialog can be
 * raised without an Activity context. AlertBusinessHelper packs a token, a type and the dialog
 * texts into a Bundle and starts this class through launch. initBundleData reads that Bundle on
 * creation or on a new intent, checks the token and type, and for the dialog type builds an
 * AnimatedDialog. Each button and the dialog's back handler take the caller's callback out of the
 * helper's static map by token, notify it and finish, so a token's callback is delivered at most
 * once.
 */
package com.dortefen.loginsdk.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 展示叠加弹框
 */
public class AlertBusinessActivity extends Activity {

    private final String TAG = "AlertBusinessActivity";

    /**
     * Key into AlertBusinessHelper.callbackMap for the request now shown; it is overwritten by
     * each initBundleData call that reads a Bundle.
     */
    private String businessToken;
    /**
     * One of BusinessType's values, or -1 when the Bundle lacks the key; it also picks the branch
     * taken in onBackPressed.
     */
    private int businessType;

    private AnimatedDialog.Builder dialogBuilder;
    private AnimatedDialog dialog;

    /**
     * 启动Activity
     *
     * @param context 上下文参数
     * @param data    参数
     */
    public static void launch(@NonNull Context context, @NonNull Bundle data) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, as with
        // the application context the helper passes; any exception from starting is caught and
        // dropped here.
        Intent intent = new Intent(context, AlertBusinessActivity.class);
        intent.putExtra("params", data);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundleData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Takes out, without notifying it, the callback of the request being replaced, before
        // initBundleData overwrites businessToken with the new token.
        AlertBusinessHelper.takeCallback(businessToken);
        initBundleData(intent);
    }

    @Override
    public void onBackPressed() {
        // Every branch ends in finish, and no callback is taken here; only the dialog type also
        // dismisses the dialog first.
        if (businessType == AlertBusinessHelper.BusinessType.TYPE_DIALOG) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            finish();
        } else if (businessType == AlertBusinessHelper.BusinessType.TYPE_PAGE) {

        } else if (businessType == AlertBusinessHelper.BusinessType.TYPE_SHEET) {

        } else {
            LOGGER.d(TAG, "initBundleData:没有匹配到 mBusinessType");
        }
        finish();
    }


    /**
     * 初始化传入参数
     *
     * @param intent Intent对象
     */
    private void initBundleData(Intent intent) {
        if (intent == null) {
            LOGGER.d(TAG, "initBundleData:getIntent is null");
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra("params");

        businessToken = bundle.getString(AlertBusinessHelper.BundleKeys.KEY_BUSINESS_TOKEN);
        // -1 is the default so that a missing type is told apart from TYPE_DIALOG, whose value is
        // 0.
        businessType = bundle.getInt(AlertBusinessHelper.BundleKeys.KEY_BUSINESS_TYPE, -1);

        // A missing token or type ends the Activity without showing anything or notifying a
        // callback.
        if (TextUtils.isEmpty(businessToken) || businessType == -1) {
            // 参数有问题
            LOGGER.d(TAG, "initBundleData:mBusinessToken or mBusinessType is null ");
            finish();
            return;
        }

        // Only TYPE_DIALOG builds UI here; a type other than TYPE_DIALOG or TYPE_PAGE finishes the
        // Activity.
        if (businessType == AlertBusinessHelper.BusinessType.TYPE_DIALOG) {
            showDialogFromBundle(bundle);
        } else if (businessType == AlertBusinessHelper.BusinessType.TYPE_PAGE) {

        } else {
            LOGGER.d(TAG, "initBundleData:没有匹配到 mBusinessType");
            finish();
            return;
        }
    }

    // 显示多窗口弹框
    private void showDialogFromBundle(Bundle bundle) {
        showDialog(
                bundle.getString(AlertBusinessHelper.BundleKeys.KEY_TITLE),
                bundle.getString(AlertBusinessHelper.BundleKeys.KEY_CONTENT),
                bundle.getString(AlertBusinessHelper.BundleKeys.KEY_POSITIVE_TITLE),
                bundle.getString(AlertBusinessHelper.BundleKeys.KEY_NEGATIVE_TITLE)
        );
    }

    // 显示dialog
    private void showDialog(String title, String message, String positiveTitle, String negativeTitle) {
        if (this.isFinishing()) {
            return;
        }

        // Dismissing the old dialog first means a request arriving through onNewIntent replaces
        // the one on screen rather than stacking on it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialogBuilder != null) {
            dialogBuilder = null;
        }

        // Null or empty title and message become empty strings before reaching the builder; the
        // button titles pass through unchanged.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        dialogBuilder = new AnimatedDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        dialogBuilder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                // The listener's own dialog parameter hides the field, hence the qualified name to
                // reach the Activity's dialog.
                if (AlertBusinessActivity.this.dialog != null) {
                    AlertBusinessActivity.this.dialog.dismiss();
                }
                // takeCallback also removes the map entry, so the caller hears about this click
                // once and nothing is left behind after finish.
                AlertBusinessCallback callback = AlertBusinessHelper.takeCallback(businessToken);
                if (callback != null) {
                    callback.onPositiveClick();
                }

                finish();
            }
        });

        dialogBuilder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                if (AlertBusinessActivity.this.dialog != null) {
                    AlertBusinessActivity.this.dialog.dismiss();
                }

                AlertBusinessCallback callback = AlertBusinessHelper.takeCallback(businessToken);
                if (callback != null) {
                    callback.onNegativeClick();
                }

                finish();
            }
        });

        dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        // Back on the dialog reports onBackPressed to the callback rather than a negative click,
        // then closes the Activity.
        dialog.setBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AlertBusinessCallback callback = AlertBusinessHelper.takeCallback(businessToken);
                if (callback != null) {
                    callback.onBackPressed();
                }
                finish();
                return true;
            }
        });
        dialog.show();
    }
}
