/*
 * Checks the stored ppu in the background step and, when the check passes, loads the user's info;
 * both responses travel together as a Pair to the result step. handleCheckResult runs the
 * offline-logout check on the ppu response, and saves the login state when the info response has
 * code 0. It then notifies LoginDispatcher whether the ppu check succeeded.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.helper.LoginUtils;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils;

/**
 * 验证ppu任务
 */
public class ValidatePpuTask extends ConcurrentAsyncTask {

    private String TAG = ValidatePpuTask.class.getName();

    private Context mContext;

    /**
     * When true, the offline-logout check on the ppu response is skipped.
     */
    private boolean mSuppressErrorToast;

    public ValidatePpuTask(Context context, boolean suppressErrorToast) {

        // The application context is kept, so the task holds no activity.
        mContext = context.getApplicationContext();
        mSuppressErrorToast = suppressErrorToast;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return checkPpuAndLoadUser((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {

        handleCheckResult((Pair<PassportCommonBean, UserInfoBean>) object);
    }

    /**
     * 检验ppu有效性，并加载用户信息
     */
    protected Pair<PassportCommonBean, UserInfoBean> checkPpuAndLoadUser(String... params) {

        PassportCommonBean ppuBean = null;
        UserInfoBean infoBean = null;

        try {
            ppuBean = LoginApi.checkPpu();
            LOGGER.log("ppu check response returned");

            // User info is requested only after a code 0 ppu response, and the UID from that
            // response is stored first. An exception keeps whatever was already fetched, so a
            // failed info request still returns the ppu bean with a null info bean.
            if (ppuBean.getCode() == 0) {
                // 如果校验ppu成功，则加载用户信息
                LOGGER.log("save ppu information");
                String uid = ppuBean.getUserId();
                UserCenter.getUserInstance(mContext).setUIDByAutoLogin(uid);

                infoBean = LoginApi.getUserInfo(LoginUtils.getUserId(mContext));
                LOGGER.log("user info response returned");
            }
        } catch (Exception e) {
            LOGGER.log("check ppu failed", e);
        }

        // The pair itself is never null, though either side may be.
        return new Pair<PassportCommonBean, UserInfoBean>(ppuBean, infoBean);
    }

    /**
     * 处理检查结果
     * @param pair 结果对象
     */
    protected void handleCheckResult(Pair<PassportCommonBean, UserInfoBean> pair) {

        // The offline check runs only for a non-null ppu response when suppression is off.
        if (pair.first == null || mSuppressErrorToast) {
        } else {

            LOGGER.log("check ppu code");
            OfflineAlertUtils.logoutOnOfflineCode(mContext, pair.first.getCode(), pair.first.getMsg());
        }

        if (pair.second != null) {

            // Info codes other than 0 and 999 are ignored here.
            switch (pair.second.getCode()) {
                case 0:

                    // A non-null info bean means the ppu check returned code 0, so pair.first is
                    // non-null here. Failures while saving are logged and do not stop the
                    // dispatcher callback below.
                    try {
                        // 存取用户信息
                        pair.second.setTicketArray(TicketManager.getInstance().getTicketList(mContext,
                                LoginSetting.defaultDomainName));


                        //验证TK状态时没有获得PPU信息，刚登录成功后可从获得的PPU信息中获取，需要更新至pair.first。
                        if (StringUtils2.isEmpty(pair.first.getPpu())) {

                            pair.first.setPpu(UserCenter.getUserInstance(mContext).getPpuBean().getPpu());
                        }

                        // The display name falls back from name to mobile, then to an empty
                        // string.
                        String uname = "";
                        if (!TextUtils.isEmpty(pair.second.getName())) {
                            uname = pair.second.getName();
                        } else if (!TextUtils.isEmpty(pair.second.getMobile())) {
                            uname = pair.second.getMobile();
                        } else {
                            LOGGER.d(TAG, "onPostExecute：获取用户信息，用户名为空");
                        }

                        UserCenter.getUserInstance(mContext).setLoginInfo(pair.first.getPpu(), pair.second);
                        UserCenter.getUserInstance(mContext).saveUserLoginInfosFromAbroad(
                                pair.first.getUserId(), pair.first.getPpu(), uname, "", pair.second);

                    } catch (Exception e) {
                        LOGGER.d("ValidatePPUTask", "saveuserinfo-error", e);
                    }

                    break;

                case 999:

                    //自动登录失败给出提示,便于定位
                    ToastUtils.showToast(mContext.getApplicationContext(), pair.second.getMsg());
                    break;
            }
        }

        //后台成功
        boolean isSuccess = false;
        // Success depends only on the ppu code; a failed or empty user-info request does not
        // change it.
        if (pair.first != null && pair.first.getCode() == 0) {

            isSuccess = true;
        }

        //失败提示文案
        String errorStr = "";

        if (isSuccess) {

            errorStr = "自动登录成功";
        } else {

            errorStr = "自动登录失败";
        }
        // A non-null ppu response replaces the default text with its own message, even on success.
        // The defaults apply only when pair.first is null, and then isSuccess is false, so the
        // failure text is the one used.
        if (pair.first != null) {

            errorStr = pair.first.getMsg();
        }

        LoginDispatcher.notifyCallback(2, isSuccess,
                errorStr, LoginBeanMapper.toLoginBean(pair.first, null));
    }
}
