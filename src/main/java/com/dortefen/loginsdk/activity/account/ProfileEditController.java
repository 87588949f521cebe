/*
 * Sends profile edits for the current user, either as an avatar file upload or as an update of
 * nickname and avatar URL, each on its own background task. The public entry points all go through
 * startUpload, which checks the inputs and picks the head task when a file is given, otherwise the
 * nickname task. Both tasks write accepted values into UserCenter and report to the single
 * UploadListener. The head task also drives a loading dialog that turns into a retry prompt on
 * failure.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.AvatarUploadBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.upload.FormPart;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;

import java.util.HashMap;

/**
 * 编辑个人信息上传控制器
 *
 */
public class ProfileEditController {

    private static final String TAG = "d";

    public static final int FLAG_NICKNAME = 0;
    public static final int FLAG_HEAD = 1;

    /**
     * Evaluated once, when the class is initialised.
     */
    public static final String UPLOAD_URL = LoginApiConstant.UPLOAD_FACE_AND_NICKNAME();

    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_HEAD = 1;

    /**
     * 临时文件存储
     */
    public static final String TEMP_HEAD_FILE = "tempHead.png";
    public static final String TAKE_PHOTO_TEMP_FILE = "takePhotoTemp.png";

    /**
     * Serves as the dialog host and as the UserCenter context; each result handler checks
     * isFinishing before using it.
     */
    private Activity mActivity = null;
    private UploadListener mUploadListener = null;

    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;

    /**
     * Replaced on every new upload, so earlier tasks are no longer referenced here.
     */
    private UploadHeadTask mHeadTask = null;

    private SaveNicknameTask mNicknameTask = null;


    public ProfileEditController(Activity activity) {
        mActivity = activity;
    }

    /**
     * 上传头像文件，或更新昵称与头像地址
     */
    private void startUpload(int type, String nickname, String url, FormPart file, String source, boolean showToast) {

        // At least one of nickname, URL or file must be present, and source must be non-empty.
        // Otherwise the call only logs, no task starts and the listener is never told.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(url) && file == null) {
            LOGGER.e(TAG, "nickname & headurl & headfile are null");
            return;
        }

        if (TextUtils.isEmpty(source)) {
            LOGGER.e(TAG, "source is null");
            return;
        }

        // A file takes precedence: nickname and URL are ignored on this path, and showToast is not
        // passed to the head task.
        if (file != null) {

            if (!file.getFile().exists()) {

                LOGGER.e(TAG, "local head image file is not exist!");
                return;
            }

            mHeadTask = new UploadHeadTask(type, file, source);
            mHeadTask.executeParallel(new String[0]);
            return;
        }


        mNicknameTask = new SaveNicknameTask(type, nickname, url, source, showToast);
        mNicknameTask.executeParallel(new String[0]);
    }

    /**
     * Source here comes from LoginSetting.clientType rather than from the caller.
     */
    public void updateProfile(String nickname, String faceurl, boolean showToast) {

        startUpload(TYPE_NICKNAME, nickname, faceurl, null, LoginSetting.clientType, showToast);
    }

    public void uploadHeadFile(FormPart formPart, String source, boolean isShowToast) {

        startUpload(TYPE_HEAD, "", "", formPart, source, isShowToast);
    }

    /**
     * 上传头像或昵称完成回调
     */
    public interface UploadListener {
        public void onUploadSuccess();

        public void onUploadFail();
    }

    /**
     * Passes TYPE_HEAD as the type, which the nickname task forwards to LoginApi.updateUserInfo.
     */
    public void updateNickname(String nickName, String source, boolean isShowToast) {

        startUpload(TYPE_HEAD, nickName, "", null, source, isShowToast);
    }

    public void setUploadListener(UploadListener listener) {

        mUploadListener = listener;
    }

    /**
     * Cancels only the tasks still held in the two fields; a retry started from the dialog is not
     * stored there, so it is not cancelled here.
     */
    public void cancelTasks() {

        if (mHeadTask != null && !mHeadTask.isCancelled()) {

            mHeadTask.cancel(true);
        }

        if (mNicknameTask != null && !mNicknameTask.isCancelled()) {

            mNicknameTask.cancel(true);
        }
    }

    private class UploadHeadTask extends ConcurrentAsyncTask {

        private FormPart mHeadFile = null;

        private String mSource = null;
        private int mType;

        /**
         * Set when the user backs out of the loading dialog; the result handler then drops the
         * outcome without calling the listener.
         */
        private boolean mCancelled = false;

        private Exception mException = null;

        // 上传头像/昵称对话框
        private RequestLoadingDialog mLoadingDialog = null;

        public UploadHeadTask(int type, FormPart head, String source) {

            mHeadFile = head;
            mSource = source;
            mType = type;
        }

        @Override
        protected void onPreExecute() {

            // Each task instance builds its own dialog, so a retry task shows a fresh one.
            if (mLoadingDialog == null) {

                mLoadingDialog = new RequestLoadingDialog(mActivity);
                mLoadingDialog.setOnBackListener(new OnBackListener() {
                    @Override
                    public boolean onBack() {
                        mCancelled = true;
                        mLoadingDialog.stateToNormal();
                        return true;
                    }
                });

                // These buttons belong to the prompt shown by showRetryDialog. onRight reports
                // failure to the listener, and onLeft starts a new task with the same type, file
                // and source.
                mLoadingDialog.setOnButtonClickListener(new RequestLoadingDialog.OnButtonClickListener() {
                    @Override
                    public void onRight(RequestLoadingDialog.State state, Object tag) {

                        // 取消
                        mLoadingDialog.stateToNormal();
                        if (mUploadListener != null) {

                            mUploadListener.onUploadFail();
                        }
                    }

                    @Override
                    public void onLeft(RequestLoadingDialog.State state, Object tag) {

                        // 重试
                        mLoadingDialog.stateToNormal();
                        new UploadHeadTask(mType, mHeadFile, mSource).executeParallel(new String[0]);
                    }
                });
                mLoadingDialog.stateToLoading("头像上传中...");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return uploadHead((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {

            handleUploadResult((AvatarUploadBean) object);
        }

        protected AvatarUploadBean uploadHead(String... params) {

            AvatarUploadBean bean = null;

            try {

                HashMap<String, String> nvPairs = new HashMap<String, String>();
                nvPairs.put("source", mSource);
                // The form carries the source and a fixed upload type next to the file part.
                nvPairs.put("uploadFaceType", "2");

                bean = LoginApi.uploadFaceAndNickname(nvPairs, mHeadFile);

            } catch (Exception e) {

                LOGGER.e("LOGIN_SDK", "上传头像异常" + e.getMessage());
            }

            return bean;
        }

        /**
         * 处理头像上传结果
         *
         * @param bean
         */
        protected void handleUploadResult(AvatarUploadBean bean) {

            // A result is dropped, with no dialog change and no callback, if it arrives after the
            // activity is finishing, the task is cancelled or the user backed out.
            if (mActivity.isFinishing() || isCancelled() || mCancelled) {
                return;
            }

            // A missing bean or any non-zero code leads to the retry prompt rather than a listener
            // failure. Failure is reported only if the user then cancels from that prompt.
            if (mException != null || bean == null) {

                showRetryDialog();
            }
            else if (bean.getCode() != 0) {

                showRetryDialog();
            } else if (bean.getCode() == 0) {

                // A success without a face URL still closes the dialog and reports success, but
                // leaves the stored avatar unchanged.
                if (bean.getProfile() != null &&
                        !TextUtils.isEmpty(bean.getProfile().faceUrl)) {

                    //头像上传成功
                    String url = bean.getProfile().faceUrl;
                    //更新用户个人中心头像
                    UserCenter.getUserInstance(mActivity).setUserHead(url);
                }

                if (mLoadingDialog != null) {

                    mLoadingDialog.stateToNormal();
                }

                if (mUploadListener != null) {

                    mUploadListener.onUploadSuccess();
                }
            }
        }

        /**
         * 弹出重试对话框
         */
        private void showRetryDialog() {

            // Only a dialog still in the Loading state is switched, so a dialog the user already
            // closed does not reappear.
            if (mLoadingDialog != null && mLoadingDialog.getState() == RequestLoadingDialog.State.Loading) {
                mLoadingDialog.stateToPrompt("", "头像上传失败，是否重试?", "重试", "取消");
            }
        }
    }

    /**
     * 保存昵称
     */
    private class SaveNicknameTask extends ConcurrentAsyncTask {

        private Exception mException = null;

        private String mHeadUrl, mNickname;

        private int mType;

        private String mSource;

        private boolean mCancelled = false;

        /**
         * Governs only the success toast; error toasts are always shown.
         */
        private boolean mShowToast = true;

        public SaveNicknameTask(int type, String nickname, String headurl, String source, boolean show) {

            mNickname = nickname;
            mHeadUrl = headurl;
            mType = type;
            mSource = source;
            mShowToast = show;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return requestSaveNickname((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {

            handleSaveResult((AvatarUploadBean) object);
        }

        /**
         * Sends the stored type, nickname, URL and source, and returns null if the request throws.
         */
        protected AvatarUploadBean requestSaveNickname(String... params) {

            AvatarUploadBean upload = null;

            try {

                upload = LoginApi.updateUserInfo(mType, mNickname, mHeadUrl, mSource);


            } catch (Exception e) {
                LOGGER.e("LOGIN_SDK", "保存昵称异常" + e.getMessage());
            }

            return upload;
        }

        /**
         * 处理保存结果
         *
         * @param upload
         */
        protected void handleSaveResult(AvatarUploadBean upload) {
            if (mActivity.isFinishing() || isCancelled() || mCancelled) {
                return;
            }

            // A failed request or empty response only shows a toast and does not call the
            // listener.
            if (mException != null || upload == null) {
                ToastUtils.showToast(mActivity, R.string.network_login_unuseable);
            }
            else if (upload.getCode() == 0) {

                if (mShowToast) {

                    ToastUtils.showToast(mActivity, "昵称修改成功");
                }

                // An empty value in the response leaves the matching UserCenter field unchanged.
                String nickname = upload.getProfile().nickname;
                String headUrl = upload.getProfile().faceUrl;

                if (!TextUtils.isEmpty(nickname)) {

                    // Compared before the new nickname is stored, so the action log entry is
                    // written only when the nickname actually changes.
                    if (!nickname.equals(UserCenter.getUserInstance(mActivity).getUserNickname())) {

                        LoginActionLog.writeClientLog(mActivity, "loginnickname", "modifysuc", LoginSetting.clientType);
                    }

                    UserCenter.getUserInstance(mActivity).setUserNickname(nickname);
                }
                if (!TextUtils.isEmpty(headUrl)) {

                    UserCenter.getUserInstance(mActivity).setUserHead(headUrl);
                }
                if (mUploadListener != null) {
                    mUploadListener.onUploadSuccess();
                }

            } else {
                // The server's own message is preferred, with the generic network string as the
                // fallback.
                if (!StringUtils2.isEmpty(upload.getMsg())) {
                    ToastUtils.showToast(mActivity, upload.getMsg());
                } else {
                    ToastUtils.showToast(mActivity, R.string.network_login_unuseable);
                }
            }

        }
    }

}
