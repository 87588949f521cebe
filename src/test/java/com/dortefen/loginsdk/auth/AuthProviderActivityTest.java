package com.dortefen.loginsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.LoginScreenTestBase;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.auth.provider.AuthProviderActivity;
import com.dortefen.loginsdk.auth.provider.AuthProviderInterceptActivity;
import com.dortefen.loginsdk.auth.receiver.AuthReceiverInterceptActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.model.AuthAppBean;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.utils.crypto.AesCipher;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfoUtils;
import com.dortefen.uc.ShadowRsaCryptService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * One app asks another for its user's grant, the other (signed in) grants it, the first gets the
 * code. Both apps run the same SDK in this process, so one app plays both parts; the whole round
 * trip runs in AuthLoginActivityTest, this class checks the asking side's guard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class AuthProviderActivityTest extends LoginScreenTestBase {

    private PassportCommonBean granted;
    private Boolean grantedOk;
    private final NoOpLoginEventListener receiver = new NoOpLoginEventListener() {
        @Override
        public void onCallbackTypeNeg17(boolean succ, String msg, PassportCommonBean bean) {
            grantedOk = succ;
            granted = bean;
        }
    };

    /**
     * The auth config the passport hands out, for an app "partner" that both grants (provider) and
     * asks (receiver) in this one process; the app's signature as installed.
     */
    public static void configurePartner(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100a1")};
        LoginSetting.appContext = app;
        String pkg = app.getPackageName();
        String sign = DeviceInfoUtils.getSignMd5(app);
        AuthAppBean bean = new AuthAppBean();
        bean.setAppName("partner");
        bean.setAuthAppId("partner-app");
        bean.setAndroidAuthPackageName(pkg);
        bean.setAndroidAuthMd5Sign(sign);
        bean.setAndroidAuthScheme("passportsdk://" + pkg + ":8080/auth?params=");
        bean.setAndroidCallbackPackageName(pkg);
        bean.setAndroidCallbackMd5Sign(sign);
        bean.setAndroidCallbackScheme("passportsdk://" + pkg + ":9090/authcallback?params=");
        ArrayList<AuthAppBean> list = new ArrayList<>();
        list.add(bean);
        AuthManager.getInstance().convertAuthScheme(list);
    }

    /** The granting app takes the request intent, its signed-in user grants; returns the answer intent. */
    public static Intent grant(Application app, Intent ask) throws Exception {
        Robolectric.buildActivity(AuthProviderInterceptActivity.class, ask).setup();
        Intent grantPage = started(app);
        assertEquals(AuthProviderActivity.class.getName(), grantPage.getComponent().getClassName());
        AuthProviderActivity provider = Robolectric.buildActivity(AuthProviderActivity.class, grantPage).setup().get();
        await(() -> provider.findViewById(R.id.commit_auth).isShown());
        press(provider, R.id.commit_auth);
        Intent answer = started(app);
        assertEquals(AuthReceiverInterceptActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        return answer;
    }

    public static Intent started(Application from) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Before
    public void setUpApps() {
        configurePartner(app);
        LoginCallbackDispatcher.addListener(receiver);
    }

    @After
    public void tearDownApps() {
        LoginCallbackDispatcher.removeListener(receiver);
    }

    @Test
    public void answerForAnotherRequestIsRefused() throws Exception {
        loginWithPhone("13800000013");
        assertTrue(AuthManager.getInstance().requestAuth("partner"));
        // An answer sealed as the SDK seals it, but made for another request (another session).
        ResponseAuthBean other = new ResponseAuthBean();
        other.setCode(0);
        other.setAuthCode(AesCipher.encrypt("c0de", "YOUR_AUTH_SIGNATURE"));
        other.setState("othersession_YOUR_AUTH_SIGNATURE");
        JSONObject json = new JSONObject();
        other.encode(json);
        LoginClient.handleResponseAuthData(AesCipher.encrypt(json.toString(), "YOUR_AUTH_ENCRYPT_KEY"));
        assertFalse(grantedOk);
        assertEquals("", ((AuthInfoBean) granted).getAuthCode());
    }
}
