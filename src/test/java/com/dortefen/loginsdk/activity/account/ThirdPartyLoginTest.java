/*
 * Robolectric tests cover third-party sign-in and binding through modules injected into
 * LoginSdk.LoginConfig: a WeChat module class that SocialBindActivityTest also uses, plus inline
 * QQ and Weibo modules. Each module reports a cancel until the test grants an openId. After that
 * it returns a code or token that the test's PassportServer issues through thirdGrant.
 * bindThenLogin is the shared path: sign in by phone, launch the bind operate, check that the
 * server links the identity to that user, log out, launch the login operate, then check for the
 * same userId and a PPU ticket the server accepts. @After clears all three modules.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.ResultCode;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuth;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuthCallback;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Operates 11 (WeChat login) and 10 (WeChat bind): ThirdManager through the injected WeChat module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class ThirdPartyLoginTest extends LoginScreenTestBase {

    /**
     * The host's WeChat module as the app injects it (LoginConfig.injectWxAuth). WeChat itself is not on
     * this machine: when absent, the real WeChat SDK is asked whether it is installed; when present, its
     * user cancels unless the test grants, and a grant gets its code from the platform's server.
     */
    static class WeChatModule implements IWXAuth {
        /**
         * Used only by checkInsert, to build the real WeChat API object when the module is not
         * marked present.
         */
        final Context context;
        /**
         * When true, checkInsert reports WeChat as installed without asking the SDK.
         */
        final boolean present;
        /**
         * The server that issues grant codes; it is null until grant is called.
         */
        PassportServer platform;
        /**
         * A null value makes auth report a cancel; a set value makes it report a grant for this
         * openId.
         */
        String openId;

        WeChatModule(Context context, boolean present) {
            this.context = context;
            this.present = present;
        }

        /**
         * Can be called after injection, because auth reads both fields at the moment it runs.
         */
        void grant(PassportServer platform, String openId) {
            this.platform = platform;
            this.openId = openId;
        }

        @Override
        public String getOpenId() {
            // The same value is passed as the app id to WXAPIFactory in checkInsert.
            return "wx5ee3d2f7a1b0c9d8";
        }

        @Override
        public boolean checkInsert() {
            // The || short-circuits, so a present module never touches the SDK; an absent one asks
            // the real SDK, and in these tests that leads to the not-installed failure.
            return present || WXAPIFactory.createWXAPI(context, getOpenId(), true).isWXAppInstalled();
        }

        @Override
        public boolean openWXApp() {
            return false;
        }

        @Override
        public void auth(String scope, Callback callback) {
            // An empty code with CANCEL is what the SDK turns into loginOk false, "登录取消" and code
            // -129 in the first test.
            if (openId == null) {
                callback.onResult(ResultCode.CANCEL, "", scope);
            } else {
                // The code handed to the SDK comes from the server, so the login request that
                // follows can be matched to this openId.
                callback.onResult(ResultCode.OK, platform.thirdGrant("weixin", openId), scope);
            }
        }
    }

    /**
     * Returns the module so a caller can chain grant; injecting it first still works because auth
     * reads the grant only when it is called.
     */
    static WeChatModule injectWeChat(Context context, boolean present) {
        WeChatModule module = new WeChatModule(context, present);
        new LoginSdk.LoginConfig().injectWxAuth(module);
        return module;
    }

    @After
    public void removeWeChat() {
        // All three platforms are cleared, so no test inherits another test's module.
        new LoginSdk.LoginConfig().injectWxAuth(null).injectQQAuth(null).injectWeiboAuth(null);
    }

    @Test
    public void weChatCancelEndsInCancelCallback() {
        injectWeChat(app, true);
        LoginClient.launch(host, 11);
        // No await is needed: the cancel result is already recorded when launch returns.
        assertEquals(Boolean.FALSE, callback.loginOk);
        assertEquals("登录取消", callback.loginMsg);
        assertEquals(-129, callback.loginBean.code);

        // No WeChat app on the device: the real SDK says so and the login fails at once.
        injectWeChat(app, false);
        // The second launch replaces the module with an absent one, so the SDK's install check
        // fails before any auth.
        LoginClient.launch(host, 11);
        assertEquals("未安装微信客户端", callback.loginMsg);
    }

    @Test
    public void weChatGrantBindsThenLogsIn() throws Exception {
        injectWeChat(app, true).grant(server, "o-wx-user-1");
        // The arguments are 10 for the bind operate, 11 for the login operate, and "weixin" for
        // the platform name the server stores.
        bindThenLogin(10, 11, "weixin", "o-wx-user-1", "13800000151");
    }

    /** Binds the granted identity (operate bind) to a signed-in phone account, then signs in with it (login). */
    private void bindThenLogin(int bind, int login, String type, String openId, String phone) throws Exception {
        // Binding needs a signed-in account, so the phone login has to come first.
        loginWithPhone(phone);
        String userId = server.accountOf(phone).userId;
        LoginClient.launch(host, bind);
        await(() -> callback.socialBoundOk != null);
        assertTrue(callback.socialBoundOk);
        assertEquals(userId, server.thirdBoundUser(type, openId));

        // Logging out makes the login operate sign in through the third-party identity rather than
        // reuse the phone session.
        LoginClient.logoutAccount(app);
        LoginClient.launch(host, login);
        await(() -> callback.loginOk != null);
        assertTrue(callback.loginMsg, callback.loginOk);
        assertEquals(userId, callback.loginBean.userId);
        assertTrue(server.isSignedIn(LoginClient.getTicket(app, "58insure.com", "PPU")));
    }

    /** QQ (24 login, 9 bind) through the injected QQ module: cancel, then an access token QQ granted. */
    @Test
    public void qqCancelThenGrantBindsAndLogsIn() throws Exception {
        // Starts as null, so the first launch cancels; the test sets it before calling
        // bindThenLogin.
        String[] granted = new String[1];
        new LoginSdk.LoginConfig().injectQQAuth(new IQQAuth() {
            @Override
            public void getAuthInfo(IQQAuthCallback callback) {
                if (granted[0] == null) {
                    // The module's cancel message is the one the login callback reports.
                    callback.onAuthFinished(ResultCode.CANCEL, "QQ授权已取消", null);
                    return;
                }
                QQAuthInfoBean info = new QQAuthInfoBean();
                info.setOpenId(granted[0]);
                // The access token comes from the server, so the login that follows can be checked
                // against this openId.
                info.setAccess_token(server.thirdGrant("qq", granted[0]));
                callback.onAuthFinished(ResultCode.OK, "", info);
            }

            @Override
            public String getAppId() {
                return "1101234567";
            }
        });
        LoginClient.launch(host, 24);
        assertEquals(Boolean.FALSE, callback.loginOk);
        assertEquals("QQ授权已取消", callback.loginMsg);
        assertEquals(-129, callback.loginBean.code);
        // Resetting loginOk to null matters: otherwise the await inside bindThenLogin would pass
        // at once on the earlier cancel result.
        callback.loginOk = null;

        granted[0] = "qq-open-1";
        bindThenLogin(9, 24, "qq", "qq-open-1", "13800000152");
    }

    /** Weibo (25 login, 6 bind) through the injected Weibo module: cancel, then a token Weibo granted. */
    @Test
    public void weiboCancelThenGrantBindsAndLogsIn() throws Exception {
        String[] granted = new String[1];
        // The bean is created before the branch, so a cancel still passes a non-null bean.
        new LoginSdk.LoginConfig().injectWeiboAuth(callback -> {
            WeiboAuthInfoBean info = new WeiboAuthInfoBean();
            if (granted[0] == null) {
                callback.onWeiBoAuthFinished(ResultCode.CANCEL, "weibo cancelled", info);
                return;
            }
            info.setUid(granted[0]);
            info.setToken(server.thirdGrant("sina", granted[0]));
            info.setRefreshToken("");
            info.setSessionValid(true);
            info.setConsumerKeySina("2045436852");
            callback.onWeiBoAuthFinished(ResultCode.OK, "", info);
        });
        LoginClient.launch(host, 25);
        assertEquals(Boolean.FALSE, callback.loginOk);
        // Unlike QQ, the reported message is the SDK's "取消绑定" and not the module's "weibo
        // cancelled".
        assertEquals("取消绑定", callback.loginMsg);
        assertEquals(-129, callback.loginBean.code);
        // Same reset as in the QQ test, so bindThenLogin waits for fresh results.
        callback.loginOk = null;

        granted[0] = "1987654321";
        bindThenLogin(6, 25, "sina", "1987654321", "13800000153");
    }

    @Test
    public void weChatGrantForUnknownAccountAsksForPhoneBind() throws Exception {
        injectWeChat(app, true).grant(server, "o-wx-new");
        LoginClient.launch(host, 11);
        await(() -> callback.loginOk != null);
        assertFalse(callback.loginOk);
        // Code 1538 with a token and no binding on the server is the state the third-bind register
        // page starts from in SocialBindActivityTest.
        assertEquals(1538, callback.loginBean.code);
        assertNotNull(callback.loginBean.token);
        assertEquals(null, server.thirdBoundUser("weixin", "o-wx-new"));
    }
}
