/*
 * Builds Intents that open each screen of the login SDK, each carrying a Request under the
 * "request" extra for the target Activity to read. Most factories pass the caller's Request
 * through unchanged. The bind and account-removal factories instead build a fresh Request that
 * holds a web page URL and an operate code, and discard the caller's other fields.
 * createEmptyIntent returns null, so callers must be ready for a missing Intent.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.activity.account.AuthLoginActivity;
import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.SocialBindActivity;
import com.dortefen.loginsdk.activity.account.ThirdinfoAuthActivity;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.UserAccountListActivity;
import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.LoginSetting;

/**
 * Stateless static factories; none of them start an Activity, so the caller decides how and when
 * to launch.
 */
public class LoginIntents {
    public static Intent createUserAccountIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserAccountFragmentActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    /**
     * Same target as createUserAccountIntent; only the "tag" extra set to "register" tells the
     * screens apart.
     */
    public static Intent createRegisterIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserAccountFragmentActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("tag", "register");
        return intent;
    }

    /**
     * Picks bind or change-bind from the caller's operate code. An operate of 3 yields the bind
     * page with a new Request of operate 3, and any other value, such as 4, yields the change-bind
     * page with operate 5. The "BIND" extra is set to "bind" or "unbind" to match.
     */
    public static Intent createBindIntent(Context context, Request request) {
        String url;
        Intent intent = new Intent(context, UserCommonWebActivity.class);
        if (3 == request.getOperate()) {
            url = LoginApiConstant.H5_BIND_PAGE();
            intent.putExtra("BIND", "bind");
            request = new Request.Builder().setOperate(3).
                    setJumpLoginUrl(url).
                    setJumpLoginTitle("绑定").create();
        } else {
            intent.putExtra("BIND", "unbind");
            url = LoginApiConstant.H5_CHANGE_BIND_PAGE();
            request = new Request.Builder().setOperate(5).
                    setJumpLoginUrl(url).
                    setJumpLoginTitle("换绑").create();
        }
        // The replacement Request is stored, not the caller's, so extras or parameters on the
        // original do not reach the web screen.
        intent.putExtra("request", request);
        return intent;
    }

    @Deprecated
    public static Intent createSocialBindIntent(Context context, Request request) {
        Intent intent = new Intent(context, SocialBindActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    @Deprecated
    public static Intent createThirdInfoAuthIntent(Context context, Request request) {
        Intent intent = new Intent(context, ThirdinfoAuthActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createUserPhoneIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserPhoneFragmentActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createRetrievePasswordIntent(Context context, Request request) {
        Intent intent = new Intent(context, PhoneRetrievePasswordActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createPhoneDynamicLoginIntent(Context context, Request request) {
        Intent intent = new Intent(context, PhoneDynamicLoginActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createCommonWebIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserCommonWebActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createAccountListIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserAccountListActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createAuthLoginIntent(Context context, Request request) {
        Intent intent = new Intent(context, AuthLoginActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    /**
     * Keeps only the caller's operate code; the URL is the account-removal page with a source
     * query built from LoginSetting.clientType, read at call time.
     */
    public static Intent createOffAccountIntent(Context context, Request request) {
        Intent intent = new Intent(context, UserCommonWebActivity.class);
        int requestType = request.getOperate();
        String url = LoginApiConstant.H5_OFF_ACCOUNT() + "?source=" + LoginSetting.clientType;
        request = new Request.Builder().setOperate(requestType).
                setJumpLoginUrl(url).create();
        intent.putExtra("request", request);
        return intent;
    }

    public static Intent createGatewayLoginIntent(Context context, Request request) {
        Intent intent = new Intent(context, GatewayLoginActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    /**
     * Always returns null whatever the arguments, so a caller has to check before starting it.
     */
    public static Intent createEmptyIntent(Context context, Request request) {
        return null;
    }
}
