/*
 * Stores the password from a SetPasswordBean as the remembered password in UserCenter, then clears
 * the finger token for the user. The no-argument constructor leaves the activity null, and that
 * null is what gets passed to UserCenter.getUserInstance.
 */
package com.dortefen.loginsdk.handler;

import android.app.Activity;

import com.dortefen.loginsdk.model.SetPasswordBean;
import com.dortefen.loginsdk.model.UserCenter;

/**
 * 设置自动填清密码信息
 */
public class PasswordHandler extends ModelHandler<SetPasswordBean>  {
    private Activity mActivity;
    public PasswordHandler() {
    }
    public PasswordHandler(Activity gmacsMessageController) {
        mActivity = gmacsMessageController;
    }

    @Override
    public void handle(SetPasswordBean passwordBean) throws Exception {
        if (passwordBean == null) {
            return;
        }
        // 设置是否需要清除用户密码在cache中
        UserCenter.getUserInstance(mActivity).setRememberPwd(passwordBean.getPassword());
        // Runs after the password is stored.
        UserCenter.getUserInstance(mActivity).clearFingerTokenByUID();
    }
}
