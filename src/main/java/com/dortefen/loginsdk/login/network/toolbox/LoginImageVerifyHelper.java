package com.dortefen.loginsdk.login.network.toolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.lang.ref.WeakReference;

/**
 * Handles the server's demand for a picture code: check() looks at an answer and, when it asks
 * for the code, fetches the picture for its vcodekey and shows a dialog; the typed code goes back
 * to the presenter through ImageVerifyListener so it can resend its request. A slider demand
 * cannot be met here and is answered as not verified.
 */
public class LoginImageVerifyHelper {
    private final WeakReference<Activity> activityRef;
    private ImageVerifyListener listener;
    private AlertDialog dialog;

    public LoginImageVerifyHelper(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public void setOnBtnClickListener(ImageVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * @return true when the answer asked for a verification and it was started
     */
    public boolean check(final PassportCommonBean bean) {
        if (bean == null || listener == null) {
            return false;
        }
        if (bean.isImageVerifyCode()) {
            showImageCode(bean);
            return true;
        }
        if (bean.isSliderVerifyCode()) {
            listener.onSliderVerify(0, null);
            return true;
        }
        return false;
    }

    private void showImageCode(final PassportCommonBean bean) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String vcodekey = bean.getVcodekey();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    LoginAuthenticationBean image = LoginApi.getAuthImage(LoginSetting.clientType, vcodekey);
                    bitmap = image == null ? null : image.getBitmap();
                } catch (Exception e) {
                    LOGGER.log("fetch verify image failed", e);
                }
                final Bitmap result = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null || activity.isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            listener.onError(bean);
                            return;
                        }
                        showDialog(activity, result, vcodekey, bean);
                    }
                });
            }
        }, "LoginImageVerify").start();
    }

    private void showDialog(Activity activity, Bitmap bitmap, final String vcodekey, final PassportCommonBean bean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        final EditText input = new EditText(activity);
        layout.addView(image);
        layout.addView(input);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("请输入图片验证码")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm(input.getText().toString().trim(), vcodekey, bean);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void detach() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The presenters name these callbacks differently; each name hands on to the next one of the
     * same kind, so a presenter overrides whichever name it uses.
     */
    public interface ImageVerifyListener {
        /** The user typed the picture code for vcodeKey. */
        default void onConfirm(String input, String vcodeKey, Object data) {
            onImageVerifyConfirm(input, vcodeKey, data);
        }

        default void onImageVerifyConfirm(String input, String vcodeKey, Object data) {
            onVerifyConfirm(input, vcodeKey, data);
        }

        default void onVerifyConfirm(String input, String vcodeKey, Object data) {
            onVerifyCodeConfirmed(input, vcodeKey, data);
        }

        default void onVerifyCodeConfirmed(String input, String vcodeKey, Object data) {
            onVerifySubmit(input, vcodeKey, data);
        }

        default void onVerifySubmit(String input, String vcodeKey, Object data) {
            onSubmit(input, vcodeKey, data);
        }

        default void onSubmit(String input, String vcodeKey, Object data) {
        }

        /** Result of a slider verification: 1 verified, params to resend with. */
        default void onSliderVerify(int result, ParamsModifier params) {
            onSliderVerifyResult(result, params);
        }

        default void onSliderVerifyResult(int result, ParamsModifier params) {
            onVerifyResult(result, params);
        }

        default void onVerifyResult(int result, ParamsModifier params) {
            onVerifyFinished(result, params);
        }

        default void onVerifyFinished(int result, ParamsModifier params) {
        }

        /** The user closed the dialog without a code. */
        default void onCancel() {
            onCancelClicked();
        }

        default void onCancelClicked() {
            onClose();
        }

        default void onClose() {
        }

        /** The picture could not be fetched. */
        default void onError(Object data) {
            onClose(data);
        }

        default void onClose(Object data) {
        }

        default void onRefresh(Object data) {
        }

        default void onTargetChanged(Object target) {
        }
    }
}
