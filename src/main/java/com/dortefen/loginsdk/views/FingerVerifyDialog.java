/*
 * Wraps an AnimatedDialog that asks the user to verify a fingerprint. showDialog inflates the
 * layout, binds the views and fills them according to the mode given at construction, then builds
 * and shows the dialog with a single negative button. Both that button and Back report to
 * FingerVerifyListener.onCancel. Methods that touch views do nothing until showDialog has bound
 * them. A title set earlier is applied only in modes 28 and 29.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.loginsdk.views.base.RecycleImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class FingerVerifyDialog {

    public static final int FINGER_LOGIN = 1;
    public static final int FINGER_SETTING = 2;

    private static final String TAG = "c";

    private RecycleImageView printerImage;
    private TextView titleText;
    private TextView messageText;

    private Context mContext;
    private FingerVerifyListener callback;
    /**
     * Stays -1 until the constructor sets it; bindViews only recognises 28, 29 and 30.
     */
    private int mode = -1;

    private LinearLayout fingerLayout;
    private RelativeLayout noFingerLayout;
    private TextView tipsText;
    private AnimatedDialog dialog;

    private String title;
    private String message;
    private AnimatedDialog.Builder builder;

    /**
     * Nothing happens if the context is gone; otherwise the dialog is dismissed before onCancel
     * runs.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            WmdaAgent.onDialogClick(dialogInterface, which);
            if (!isContextAlive()) return;
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    public interface FingerVerifyListener {
        void onCancel();
    }


    /**
     * A null context or a finishing Activity makes showDialog, dismiss and the button listener do
     * nothing.
     */
    public FingerVerifyDialog(Context context, int mode) {
        mContext = context;
        this.mode = mode;
    }

    /**
     * Stored for bindViews while the views are not yet bound; applied at once otherwise.
     */
    public void setTitle(String title) {
        this.title = title;
        if(titleText != null) {
            titleText.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if(messageText != null) {
            messageText.setText(this.message);
        }
    }

    /**
     * Each call inflates fresh views and creates a new builder and dialog, replacing the previous
     * references; buttonText labels the only button.
     */
    public void showDialog(String buttonText) {
        if (!isContextAlive()) return;
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.loginsdk_fingerverify_dialog, null);
        bindViews(contentview);
        builder = new AnimatedDialog.Builder(mContext);
        builder.setCustomView(contentview);
        builder.setNegativeButton(buttonText, mOnClickListener);
        // onCancel runs first, and the listener then returns false, so Back is not reported as
        // consumed.
        builder.setBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                if (callback != null) {
                    callback.onCancel();
                }
                return false;
            }
        });
        dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private boolean isContextAlive() {
        if (mContext == null) {
            return false;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 绑定视图
     */
    private void bindViews(View contentview) {
        fingerLayout = (LinearLayout) contentview.findViewById(R.id.login_fingerlayout);
        noFingerLayout = (RelativeLayout) contentview.findViewById(R.id.login_no_fingerlayout);
        titleText = (TextView) contentview.findViewById(R.id.fingerverify_title);
        messageText = (TextView) contentview.findViewById(R.id.fingerverify_message);
        tipsText = (TextView) contentview.findViewById(R.id.fingerverify_tips);
        printerImage = (RecycleImageView) contentview.findViewById(R.id.fingerverify_printer);

        // Modes 28 and 29 show the caller's title, or a default prompt when none was set, and hide
        // the message. Mode 30 shows a fixed prompt with the logged-in username from UserCenter.
        // Other modes keep the layout's own text.
        switch (mode) {
            case 28:
            case 29:
                titleText.setText(!TextUtils.isEmpty(title) ? title : "请验证指纹");
                messageText.setVisibility(View.GONE);
                break;
            case 30:
                titleText.setText("您可使用指纹登录账号");
                messageText.setText(UserCenter.getUserInstance(mContext).getUsernameByLogin());
                messageText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void dismiss() {
        if (!isContextAlive()) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Has no effect before showDialog has created the builder. Text equal to "确定" gets the account
     * background colour; any other text gets gray.
     */
    public void updateButton(String buttonString) {
        if (builder != null) {
            if (mContext == null) {
                return;
            }
            builder.setNegativeButtonText(buttonString);
            builder.setNegativeButtonTextColor(
                    "确定".equals(buttonString) ? mContext.getResources().getColor(
                            R.color.loginsdk_account_default_background)
                            : mContext.getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Swaps to the no-fingerprint layout and shows the message there; does nothing before
     * showDialog has bound the views.
     */
    public void showNoFingerTips(String message) {
        if (fingerLayout == null || noFingerLayout == null || tipsText == null) {
            return;
        }
        fingerLayout.setVisibility(View.GONE);
        noFingerLayout.setVisibility(View.VISIBLE);
        tipsText.setText(message);

    }

    /**
     * Reverse of showNoFingerTips; the tips text is left unchanged.
     */
    public void showFingerLayout() {
        if (fingerLayout == null || noFingerLayout == null) {
            return;
        }
        fingerLayout.setVisibility(View.VISIBLE);
        noFingerLayout.setVisibility(View.GONE);
    }

    public void setCallback(FingerVerifyListener callback) {
        this.callback = callback;
    }

}
