/*
 * Service that runs account commands passed as the int extra "useraccount.cmd": auto-login, ticket
 * clearing, logout and unregister. Auto-login runs on TaskExecutor. It checks the stored PPU with
 * the server, saves uid and PPU cookies, refreshes the profile and marks the user logged in. When
 * checkPpu fails or anything throws, it logs out and clears the ticket instead. The static
 * autoLoginCancelled flag couples the commands: ticket clearing, logout and unregister set it, so
 * a later command stops an auto-login that is in flight. Logout and unregister wipe the stored
 * name, password hash, id and login params, then report to LoginDispatcher.
 */
package com.dortefen.loginsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.helper.LoginUtils;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.utils.CookiesManager;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;

import java.util.HashMap;

public class UserAccountService extends Service {
    private static final String TAG = "UserAccountService";

    private static final String LOGOUT_ACTION = "com.dortefen.loginsdk:LOGOUT";
    private static final int TYPE_SEND_LOGMSG = 4;
    private static final String TYPE = "type";

    public static final int CMD_AUTO_LOGIN = 0x01;
    public static final int CMD_CLEAR_TICKET = 0x02;
    public static final int CMD_LOGOUT = 0x03;
    public static final int CMD_UNREGISTER = 0x04;
    private static Uri uri = Uri.withAppendedPath(Uri.parse("content://com.dortefen.android.provider.loginparams/"), "boolean/ISLOGIN");
    /**
     * Static flag shared by all commands. The background task checks it before checkPpu, before
     * the PPU cookie is saved and just before login, so a cancel while a request runs stops it.
     */
    private static volatile boolean autoLoginCancelled = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0, which matches no command and is only logged.
        final int cmd = intent != null ? intent.getIntExtra("useraccount.cmd", 0) : 0;
        switch (cmd) {
            case CMD_LOGOUT:
                logout(this);
                break;

            case CMD_AUTO_LOGIN:
                startAutoLogin(this);
                break;

            case CMD_UNREGISTER:
                unregister(this);
                break;

            case CMD_CLEAR_TICKET:
                // Clearing the ticket goes through cancelAutoLogin, so it also stops any
                // auto-login that is running.
                cancelAutoLogin(this);
                break;

            default:
                LOGGER.d(TAG, "ignore unsupport params.");
                break;
        }
        // The system will not recreate the service after killing it, so no command is replayed
        // with a null intent.
        return START_NOT_STICKY;
    }

    private static void startAutoLogin(final Context context) {
        // Reset before queuing, so an earlier cancel does not block this new attempt; a cancel
        // arriving after this line stops it.
        autoLoginCancelled = false;
        TaskExecutor.execute(new NamedTask("autoLogin") {
            @Override
            public void run() {

                if (autoLoginCancelled) {
                    return;
                }

                doAutoLogin();
            }

            private void doAutoLogin() {
                String loginPlat = LoginPrefs.getLoginPlat();
                String nick = LoginPrefs.getUserName();
                // With neither a stored user name nor a login platform there is nothing to
                // restore; this returns early and skips the cleanup at the end.
                if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(loginPlat)) {
                    return;
                }

                try {
                    if (autoLoginCancelled) {
                        return;
                    }
                    PassportCommonBean checkPpuBean = LoginApi.checkPpu();
                    // A null checkPpu result would throw here; the catch below turns that into the
                    // logout-and-clear cleanup.
                    OfflineAlertUtils.checkOfflineCode(context, checkPpuBean.getCode(), checkPpuBean.getMsg());
                    if (checkPpuBean.getCode() == 0) {
                        String ppu = checkPpuBean.getPpu();
                        // A success code with an empty PPU cancels and clears the ticket, then
                        // returns without calling userLogout.
                        if (TextUtils.isEmpty(ppu)) {
                            cancelAutoLogin(context);
                            return;
                        }
                        if (autoLoginCancelled) {
                            return;
                        }
                        String userid = checkPpuBean.getUserId();
                        //保存cookie
                        HashMap<String, String> cookieMap = new HashMap<String, String>();
                        cookieMap.put("uid", userid);
                        cookieMap.put("PPU", ppu);
                        CookiesManager.saveCookieMap(context, cookieMap);

                        final UserInfoBean userInfo = LoginApi.getUserInfo(LoginUtils.getUserInfoParams(context));
                        // Only code 40 prevents login. For example, code 999 shows its message and
                        // still reaches login(), and a null userInfo reaches login() silently.
                        if (userInfo != null && userInfo.getCode() == 0) {
                            LoginUtils.saveUserInfo(context, userInfo.getVerifiedmobile(), userInfo.getMobile(), userInfo.getWeixinverified(), userInfo.getQqverified(), userInfo.getFace(), userInfo.getNickname());
                        } else if (userInfo != null) {
                            if (userInfo.getCode() == 40) {
                                // Logs out and returns at once, skipping both login() and the
                                // ticket clearing in the final cleanup.
                                UserCenter.getUserInstance(context).userLogout();
                                ToastUtils.showToast(context.getApplicationContext(), userInfo.getMsg());
                                return;
                            } else if (userInfo.getCode() == 999) {
                                ToastUtils.showToast(context.getApplicationContext(), userInfo.getMsg());
                            }
                        }
                        if (autoLoginCancelled) {
                            return;
                        }
                        // Returning here keeps a successful login out of the failure cleanup
                        // below.
                        UserCenter.getUserInstance(context).login();
                        return;
                    } else {
                        // A non-zero check code shows the server message and falls through to the
                        // cleanup.
                        ToastUtils.showToast(context.getApplicationContext(), checkPpuBean.getMsg());
                    }

                } catch (Exception e) {
                    LOGGER.e("LOGIN_SDK", "自动登录发生异常" + e.getMessage());
                }
                //自动登录失败,清理缓存数据
                UserCenter.getUserInstance(context).userLogout();
                // Reached when checkPpu returned a non-zero code or any step threw; together with
                // the logout above, this resets the local session.
                UserCenter.getUserInstance(context).clearTicket();
                notifyStateChanged(context);
            }
        });
    }

    private static void cancelAutoLogin(Context context) {
        // A running task stops at its next flag check; a network call already under way still
        // completes first.
        autoLoginCancelled = true;
        UserCenter.getUserInstance(context).clearTicket();
        notifyStateChanged(context);
    }

    private static void logout(Context context) {
        clearLocalAccount(context);
        LoginDispatcher.notifyCallback(1, true, "退出登录");
    }

    private static void unregister(Context context) {
        clearLocalAccount(context);
        LoginDispatcher.notifyCallback(21, true, "注销账号");
    }

    private static void clearLocalAccount(Context context) {
        // Cancels any running auto-login so it cannot log the user back in after the local data
        // below is wiped.
        autoLoginCancelled = true;
        //发logout日志
        sendPushLogMsg(context, "logout", LoginPrefs.getUserId());
        //清理用户数据
        LoginPrefs.setUserName("");
        LoginPrefs.setMd5Password("");
        // Cleared only after sendPushLogMsg has read LoginPrefs.getUserId(), so the logout event
        // carries the departing user's id.
        LoginPrefs.setUserId("");
        LoginPrefsHelper.clearLoginParams(context);
        notifyStateChanged(context);
    }

    /**
     * 给APP打入点入参
     *
     * @param eventName 埋点名称
     * @param userId    当前eventName发生的用户id
     */
    private static void sendPushLogMsg(Context context, String eventName, String userId) {
        LOGGER.e(TAG, "sendPushLogMsg... ");
        Intent intent = new Intent();
        // Targets a service by class name inside this app's package; if starting it fails, the
        // exception is caught below.
        intent.setClassName(context.getPackageName(), "com.dortefen.push.PushService");
        intent.putExtra(TYPE, TYPE_SEND_LOGMSG);
        String cityId = LoginPrefs.getHybridCityId();
        // Falls back to "1" when no hybrid city id is stored.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "1";
        }
        intent.putExtra("city_dir", cityId);
        intent.putExtra("event_name", eventName);
        intent.putExtra("userid", userId);

        // 捕获异常，防止崩溃
        try {
            // Failures are only logged, so logout and unregister carry on even when the push
            // service cannot be started.
            context.startService(intent);
        } catch (SecurityException e) {
            LOGGER.d(TAG, "当由于权限问题，无法调起时，会抛出此异常");
        } catch (Exception e) {
            LOGGER.d(TAG, "实际上只会出现SecurityException，但为了保险，两种异常都捕获");
        }
    }

    private static void notifyStateChanged(Context context) {
    }
}
