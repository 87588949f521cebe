/*
 * Drives a fingerprint verification flow and reports its result. doFingerVerify records the verify
 * type in a static field, shows a loading dialog and asks SoterManager to prepare. When
 * preparation succeeds, the Soter listener registers mListener with UserCenter, opens a
 * FingerVerifyDialog and starts UserCenter's verify or cancel task; when no fingerprint is
 * enrolled, it offers to open system settings instead. mListener hides the loading dialog, reports
 * a Pair<Boolean, PassportCommonBean> to the UI actions under ACTION_KEY_FINGERVERIFY and
 * unregisters itself. It then forwards the outcome to LoginDispatcher's login callback with either
 * the cached Request or one built by mockRequest. Because the type field is static, a later
 * doFingerVerify call on any instance changes what every pending callback of this class reads.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Pair;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.soter.SoterManager;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.FingerVerifyDialog;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class FingerVerifyPresenter extends LoginRxBasePresenter {
    /**
     * Key under which addFingerVerifyAction stores the UI action and every callActionWith in this
     * class delivers, so all outcomes (success, failure, cancel, exception, settings prompt) reach
     * the same action.
     */
    protected final int ACTION_KEY_FINGERVERIFY = 11;
    private final String TAG = FingerVerifyPresenter.class.getSimpleName();
    private Context mContext;
    private RequestLoadingDialog mLoadingDialog = null;
    private FingerVerifyDialog mFingerprintDialog = null;
    /**
     * When true, the mListener callbacks stop right after notifying the UI action and
     * unregistering, so LoginDispatcher is not notified.
     */
    private boolean isAllowDestoryCallbak = false;
    /**
     * Receives SoterManager's prepare result; set on the manager in doFingerVerify just before
     * prepare is called.
     */
    public SoterManager.SoterInitListener mSoterInitListener = new SoterManager.SoterInitListener() {

        @Override
        public void onSoterPrepared(boolean isPrepared) {
            if (isPrepared) {
                // Registered before any verify or cancel task starts, so that task's result
                // reaches mListener; onCancel and each mListener callback unregister it again.
                UserCenter.getUserInstance(getActivity()).registDoRequestListener(mListener);
                // 弹窗
                if (mFingerprintDialog == null) {
                    // The dialog is built once and reused by later calls, so it keeps the
                    // VERIFY_TYPE that was current when it was first created.
                    mFingerprintDialog = new FingerVerifyDialog(mContext, VERIFY_TYPE);
                    mFingerprintDialog.setCallback(new FingerVerifyDialog.FingerVerifyListener() {

                        @Override
                        public void onCancel() {
                            // Only returns early when there is no activity, because UserCenter is
                            // looked up through it below.
                            if (getActivity() == null) {
                                return;
                            }
                            LoginActionLog.writeClientLog(mContext, "loginfinger", "cancel");
                            dismissLoading();
                            // A user cancel is reported as failure with an empty bean rather than
                            // null, so action handlers can read the bean.
                            callActionWith(ACTION_KEY_FINGERVERIFY,
                                    mapLoginData(false, new PassportCommonBean()));

                            // 把监听取消掉
                            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
                            // Cancels both the listener and the running fingerprint task, so
                            // nothing reports after the cancel.
                            UserCenter.getUserInstance(getActivity()).cancelVerifyFingerPrintTask();
                        }
                    });
                }
                // Types 28 and 30 start fingerprint verification, 29 starts the cancel task; any
                // other value starts no task even though the listener is registered and the dialog
                // exists.
                if (VERIFY_TYPE == 28
                        || VERIFY_TYPE == 30) {
                    UserCenter.getUserInstance(getActivity()).verifyFingerPrint(
                            VERIFY_TYPE, mFingerprintDialog);
                } else if (VERIFY_TYPE == 29) {
                    UserCenter.getUserInstance(getActivity()).cancelVerifyFingerPrint(mFingerprintDialog);
                }
            }
        }

        @Override
        public void onNoFingerprintEnrolled() {
            // Both buttons below first report failure to the UI action, so the caller always gets
            // a result from this path.
            dismissLoading();
            // 提示是否跳转至设置界面
            new AnimatedDialog.Builder(mContext).setTitle(" ")
                    .setMessage(R.string.login_fingerprint_opensetting)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            callActionWith(ACTION_KEY_FINGERVERIFY,
                                    mapLoginData(false, new PassportCommonBean()));
                            LoginActionLog.writeClientLog(mContext, "personalfingeropen",
                                    "goset");
                            // Opens the general system settings screen from the presenter's
                            // context.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            callActionWith(ACTION_KEY_FINGERVERIFY, mapLoginData(false, new PassportCommonBean()));
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    };

    /**
     * The same activity serves as the Context for dialogs and settings launches and as the base
     * presenter's activity.
     */
    public FingerVerifyPresenter(Activity activity) {
        mContext = activity;
        setActivity(activity);
    }

    /**
     * 添加指纹验证结果的回调
     */
    public void addFingerVerifyAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_FINGERVERIFY, action);
    }

    /**
     * 触发指纹验证
     */
    public void doFingerVerify(int type) {
        // Static, so this overwrites the type seen by every instance and by callbacks still
        // pending from an earlier call.
        VERIFY_TYPE = type;
        showLoading();
        // The listener must be set before prepare so the prepare result has somewhere to go.
        SoterManager.getInstance(mContext).setSoterInitListener(mSoterInitListener);
        SoterManager.getInstance(mContext).prepare();
    }

    /**
     * Creates the loading dialog lazily and once; its back handler only returns it to the normal
     * state and consumes the back press, so back does not cancel the verification.
     */
    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new RequestLoadingDialog(mContext);
            mLoadingDialog.setOnBackListener(new OnBackListener() {

                @Override
                public boolean onBack() {
                    mLoadingDialog.stateToNormal();
                    return true;
                }
            });
        }
        mLoadingDialog.stateToLoading("...");
    }

    /**
     * Only acts when the dialog exists and is showing, so calling it on paths where loading was
     * never shown does nothing.
     */
    private void dismissLoading() {
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.stateToNormal();
        }
    }

    /**
     * Handles the outcome of the verify or cancel task; each callback notifies the UI action
     * first, then unregisters, then optionally the global login callback.
     */
    UserCenter.LoginListener2 mListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean oneLoginBean) {
            if (getActivity() == null) {
                return;
            }
            dismissLoading();

            callActionWith(ACTION_KEY_FINGERVERIFY, mapLoginData(true, oneLoginBean));
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

            if (isAllowDestoryCallbak) {
                return;
            }
            if (!activityValid()) { // 如果业务方已经死亡
                return;
            }
            // A cached request is used when present; otherwise one is built from the type, e.g.
            // VERIFY_TYPE 30 gives mockRequest(30) and the initial -1 gives mockRequest(1).
            Request request = getLoginRequest();

            if (request == null) {
                if (VERIFY_TYPE == 28) {// 如果缓存Request为空，则需要新建Request
                    request = mockRequest(28);
                } else if (VERIFY_TYPE == 29) {
                    request = mockRequest(29);
                } else if (VERIFY_TYPE == 30) {
                    request = mockRequest(30);
                } else {
                    // 兜底处理
                    request = mockRequest(1);
                }
            }

            String info = "";
            if (VERIFY_TYPE == 28
                    || VERIFY_TYPE == 30) {
                info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_FINGER_LOGIN_SUCCESS);
            } else if (VERIFY_TYPE == 29) {
                info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS);
            }

            // Only type 30 saves the login type, taken from the request's operate value.
            if (VERIFY_TYPE == 30) {
                // 手动保存登录方式
                LoginPrefs.setLoginType(request.getOperate());
            }

            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, true, info,
                    LoginBeanMapper.toLoginBean(oneLoginBean, request));
        }

        @Override
        public void onFail(PassportCommonBean oneLoginBean) {
            if (getActivity() == null) {
                return;
            }
            dismissLoading();
            callActionWith(ACTION_KEY_FINGERVERIFY, mapLoginData(false, oneLoginBean));

            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

            if (isAllowDestoryCallbak) {
                return;
            }
            if (!activityValid()) { // 如果业务方已经死亡
                return;
            }
            Request request = getLoginRequest();

            if (request == null) {
                if (VERIFY_TYPE == 28) {
                    request = mockRequest(28);
                } else if (VERIFY_TYPE == 29) {
                    request = mockRequest(29);
                } else if (VERIFY_TYPE == 30) {
                    request = mockRequest(30);
                } else {
                    // 兜底处理
                    request = mockRequest(1);
                }
            }

            String info = "";
            // The server message is used whenever a bean is present; the type-based messages are
            // used only when it is null.
            if (oneLoginBean != null) {
                info = oneLoginBean.getMsg();
            } else {
                if (VERIFY_TYPE == 28
                        || VERIFY_TYPE == 30) {
                    info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_FINGER_LOGIN_SUCCESS);
                } else if (VERIFY_TYPE == 29) {
                    info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS);
                }
            }
            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, info,
                    LoginBeanMapper.toLoginBean(oneLoginBean, request));
        }

        @Override
        public void onException(Exception e) {
            if (getActivity() == null) {
                return;
            }
            LOGGER.d(TAG, "doRequestWithException:");
            dismissLoading();
            // 取消操作统一在此处进行
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

            // Exceptions reach the UI action with a null bean, unlike the other failure paths,
            // which pass a bean.
            callActionWith(ACTION_KEY_FINGERVERIFY, mapLoginData(false, null));

            if (isAllowDestoryCallbak) {
                return;
            }
            if (!activityValid()) { // 如果业务方已经死亡
                return;
            }
            // 仅在没有缓存Request时回调
            if (getLoginRequest() != null) {
                return;
            }
            Request request;
            if (VERIFY_TYPE == 28) {
                request = mockRequest(28);
            } else if (VERIFY_TYPE == 29) {
                request = mockRequest(29);
            } else if (VERIFY_TYPE == 30) {
                request = mockRequest(30);
            } else {
                // 兜底处理
                request = mockRequest(1);
            }
            String info = "";
            if (VERIFY_TYPE == 28
                    || VERIFY_TYPE == 30) {
                info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_FINGER_LOGIN_FAILED);
            } else if (VERIFY_TYPE == 29) {
                info = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_FINGER_VERIFY_FAILED);
            }
            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, info,
                    LoginBeanMapper.toLoginBean(null, request));
        }
    };

    /**
     * Starts at -1, which matches none of 28, 29 or 30 and so falls into the fallback branches.
     */
    private static int VERIFY_TYPE = -1;
}
