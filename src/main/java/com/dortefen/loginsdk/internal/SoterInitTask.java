/*
 * Startup step that switches Soter support on or off, using the SoterManager obtained from the
 * context passed to process. With enableSoter false it closes the manager, and otherwise it
 * prepares it. Exceptions from either call are logged and reported as failure.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.soter.SoterManager;

public class SoterInitTask implements InitStep {

    public static String soterStatus = "";

    private Context context;
    private boolean enableSoter;

    public SoterInitTask(Context context, boolean enableSoter) {
        this.context = context;
        this.enableSoter = enableSoter;
    }

    @Override
    public boolean process(Context c) {
        try {
            LOGGER.log("InitWeixinSoter-process：enable开关关闭，首次执行初始化操作");
            if (!enableSoter) {
                SoterManager.getInstance(c).close();
            } else {
                LOGGER.log("InitWeixinSoter-process：prepare");
                SoterManager.getInstance(c).prepare();
            }
        } catch (Exception e) {
            LOGGER.log("InitWeixinSoter-init-failed", e);
            return false;
        }
        return true;
    }
}
