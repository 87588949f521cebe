/*
 * Fetches a user's basic info in the task's background step, then routes the outcome to one of
 * four listener callbacks by response code. loadBasicInfo runs the request and records any
 * exception in mException. handleResult reads that field together with the returned bean to choose
 * the path. On success the user id is also written to WLog and UserCenter, and any non-zero server
 * code goes to the offline-logout check.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.wblog.WLog;

/**
 * Task of get basic info
 */
public class GetBasicInfoTask extends ConcurrentAsyncTask {

    private String TAG = GetBasicInfoTask.class.getName();

    private BasicInfoListener mGetBasicInfoListener;

    private Context mContext;

    /**
     * Written by loadBasicInfo when the request throws, and read by handleResult; it stays null on
     * a normal response.
     */
    private Exception mException;

    public interface BasicInfoListener {

        void onSuccess(UserInfoBean bean);

        void onFailure(UserInfoBean bean);

        void onAutoLoginFailed(UserInfoBean bean);

        void onSystemError(UserInfoBean bean);
    }

    public GetBasicInfoTask(Context context, BasicInfoListener listener) {

        mContext = context;
        mGetBasicInfoListener = listener;
    }

    /**
     * After this, every outcome in handleResult only logs instead of calling back. The success
     * path still saves the user id, and non-zero codes still reach the offline check.
     */
    public void clearListener() {

        mGetBasicInfoListener = null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return loadBasicInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {

        handleResult((UserInfoBean) object);
    }

    /**
     * Needs at least two strings: the first is read as ppu, the second as the user id. A shorter
     * array fails before the try block. Only userId goes to the request, and the result is null
     * when the request throws.
     */
    protected UserInfoBean loadBasicInfo(String... params) {

        String ppu = params[0];
        String userId = params[1];

        UserInfoBean bean = null;

        try {
            bean = LoginApi.getUserInfo(userId);

        } catch (Exception e) {

            mException = e;

            LOGGER.d(TAG, "getbasicinfo exception " + e.getMessage());
        }

        return bean;
    }

    /**
     * 获取用户基本信息后进行结果处理
     *
     * @param bean 结果Bean
     */
    protected void handleResult(UserInfoBean bean) {

        // Without a context nothing at all is reported, not even a failure.
        if (mContext == null) {

            LOGGER.d(TAG, "onPostExecute:mContext is null, return");
            return;
        }

        // Code 0 alone is not success: a bean with code 0 but no data goes to onFailure.
        if (mException == null && bean != null && bean.getCode() == 0) {
            if (bean.getData() != null) {

                if (mGetBasicInfoListener != null) {

                    mGetBasicInfoListener.onSuccess(bean);
                } else {

                    LOGGER.d(TAG, "onPostExecute:求用户基本信息成功之后的回调 mGetBasicInfoListener is null");
                }

                WLog.saveUserInfo(bean.getUserId());// 过程记录
                UserCenter.getUserInstance(mContext).setUserId(bean.getUserId());

            } else {

                if (mGetBasicInfoListener != null) {
                    mGetBasicInfoListener.onFailure(bean);
                } else {
                    LOGGER.d(TAG, "onPostExecute: bean.getData() == null mGetBasicInfoListener is null");
                }
            }

        } else if (mException == null && bean != null) {

            // For example, code 40 calls onAutoLoginFailed, 999 calls onSystemError and 7 calls
            // onFailure. In every case the offline check below still runs with the same code and
            // message.
            switch (bean.getCode()) {
                case 40:

                    if (mGetBasicInfoListener != null) {

                        mGetBasicInfoListener.onAutoLoginFailed(bean);
                    } else {
                        LOGGER.d(TAG, "onPostExecute:自动登录失败，要做的事件 mGetBasicInfoListener is null");
                    }
                    break;

                case 999:

                    if (mGetBasicInfoListener != null) {

                        mGetBasicInfoListener.onSystemError(bean);
                    } else {

                        LOGGER.d(TAG, "onPostExecute:SYSTEM_EXCEPTION mGetBasicInfoListener is null");
                    }
                    break;

                default:

                    if (mGetBasicInfoListener != null) {

                        mGetBasicInfoListener.onFailure(bean);
                    } else {

                        LOGGER.d(TAG, "onPostExecute:onGetBasicInfoWrong mGetBasicInfoListener is null");
                    }
                    break;
            }

            OfflineAlertUtils.logoutOnOfflineCode(mContext, bean.getCode(), bean.getMsg());

        } else {

            // Reached when the request threw or returned no bean; the listener receives null, so
            // implementations must accept it.
            if (mGetBasicInfoListener != null) {
                mGetBasicInfoListener.onAutoLoginFailed(null);
            } else {
                LOGGER.d(TAG, "onPostExecute:需要处理回调 mGetBasicInfoListener is null");
            }
        }
    }
}
