/*
 * Static entry point for gateway login: init stores the app key and secret in static fields, and
 * every later call reads them from there. The pre-code, status and button-login calls pass them to
 * a new AuthManager on each call. The SMS overloads check that init ran, build a login URL with
 * GatewayApi, start WebviewActivity with header-style extras, and keep the listener in a static
 * field. The static setLoginResult later delivers the web page's outcome to that listener.
 * createButton only builds a styled CTGACCustomButton and does not start a login.
 */
package cn.com.chinatelecom.gateway.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.R;
import cn.com.chinatelecom.gateway.lib.api.GatewayApi;
import cn.com.chinatelecom.gateway.lib.login.AuthManager;
import cn.com.chinatelecom.gateway.lib.model.AuthResultModel;
import cn.com.chinatelecom.gateway.lib.ui.CTGACCustomButton;
import cn.com.chinatelecom.gateway.lib.ui.WebviewActivity;

import java.util.Map;

public class CtgAuth {
    private static final String TAG = "CtgAuth";
    /**
     * Created on first getInstance call and reused after that.
     */
    private static CtgAuth instance;
    /**
     * Static, so every CtgAuth object shares the key and secret, and each init call overwrites
     * them.
     */
    private static String appKey;
    private static String appSecret;
    /**
     * Only the most recent SMS listener is kept, because each open call replaces it.
     */
    private static SmsLoginListener smsListener;

    public CtgAuth() {
    }

    /**
     * Locks on the class object so two threads making the first call at the same time still create
     * a single instance.
     */
    public static CtgAuth getInstance() {
        synchronized(CtgAuth.class) {
            if(instance == null) {
                instance = new CtgAuth();
            }

            return instance;
        }
    }

    /**
     * The checks run in order: context, then appKey, then appSecret. TextUtils.isEmpty rejects
     * both null and empty strings. The context is checked but not stored.
     */
    public void init(Context context, String appKey, String appSecret) {
        if(context == null) {
            throw new IllegalArgumentException("context must not be null!");
        } else if(TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey must not be null!");
        } else if(TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("appSecret must not be null!");
        } else {
            CtgAuth.appKey = appKey;
            CtgAuth.appSecret = appSecret;
        }
    }

    /**
     * pre-auth code
     */
    public void getMobileVerifyCode(Context context, PreCodeListener preCodeListener) {
        // Passes the statically stored key and secret to a fresh AuthManager, which delivers the
        // result to preCodeListener.
        new AuthManager().requestPreCode(context, appKey, appSecret, preCodeListener);
    }

    /**
     * pre-auth status
     */
    public void getGetMobileStatus(Context context, StatusListener statusListener) {
        // Same pattern as getMobileVerifyCode, with the result going to statusListener.
        new AuthManager().requestPreStatus(context, appKey, appSecret, statusListener);
    }

    /**
     * login with button
     */
    public void loginWithBtn(Context context, CTGACCustomButton customButton, LoginListener loginListener) {
        // The caller supplies the button, for example one from createButton, and AuthManager
        // reports click, success or failure to loginListener.
        new AuthManager().loginWithButton(context, appKey, appSecret, customButton, loginListener);
    }

    /**
     * sms login
     */
    public void openSmsLoginWebviewActivity(Context context, Map<String, String> params, SmsLoginListener smsLoginListener) {
        // Both values come from init, so calling this before init throws rather than building a
        // URL with null credentials.
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        String ctgLoginUrl = GatewayApi.buildAutoLoginUrl(appKey, appSecret, params);
        Intent intent = new Intent(context,
                WebviewActivity.class);
        // Asks WebviewActivity for its default header. The extras are keyed by plain strings, so a
        // renamed key must change on both sides.
        intent.putExtra("isTopHeaderStyleDefault", true);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("requestWebviewUrl", ctgLoginUrl);
        context.startActivity(intent);
        // Stored after startActivity. setLoginResult reads this field, so a later open call
        // silently redirects results to the newer listener.
        smsListener = smsLoginListener;
    }

    /**
     * sms login----custom title
     */
    public  void openSmsLoginWebviewActivity(Context context, Map<String, String> params,
                                                    int bgColorResId,
                                                    int iconResId,
                                                    String title,
                                                    int tvColorResId,
                                                    float tvSize, SmsLoginListener smsLoginListener) {
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        String ctgLoginUrl = GatewayApi.buildAutoLoginUrl(appKey, appSecret, params);
        Intent intent = new Intent(context,
                WebviewActivity.class);
        intent.putExtra("isTopHeaderStyleDefault", false);
        // This overload hides the right header item. The three-parameter-longer overload sets it
        // to true and adds its text, colour and size.
        intent.putExtra("isShowHeaderRight", false);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("requestWebviewUrl", ctgLoginUrl);
        // The resource ids go into the intent unresolved, unlike createButton, which resolves
        // colour ids to colours first.
        intent.putExtra("headerBackgroundResId", bgColorResId);
        intent.putExtra("headerBackBackgroundResId", iconResId);
        intent.putExtra("headerTitleText", title);
        intent.putExtra("headerTitleTextColor", tvColorResId);
        intent.putExtra("headerTitleTextSize", tvSize);
        context.startActivity(intent);
        smsListener = smsLoginListener;
    }

    /**
     * sms login----custom title with right header text
     */
    public void openSmsLoginWebviewActivity(Context context, Map<String, String> params,
                                                    int bgColorResId,
                                                    int iconResId,
                                                    String title,
                                                    int tvColorResId,
                                                    float tvSize,
                                                    String rightTitle,
                                                    int rightTitleTvColorResId,
                                                    float rightTitleSize,
                                                    SmsLoginListener smsLoginListener) {
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        String ctgLoginUrl = GatewayApi.buildAutoLoginUrl(appKey, appSecret, params);
        Intent intent = new Intent(context,
                WebviewActivity.class);
        intent.putExtra("isTopHeaderStyleDefault", false);
        intent.putExtra("isShowHeaderRight", true);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("requestWebviewUrl", ctgLoginUrl);
        intent.putExtra("headerBackgroundResId", bgColorResId);
        intent.putExtra("headerBackBackgroundResId", iconResId);
        intent.putExtra("headerTitleText", title);
        intent.putExtra("headerTitleTextColor", tvColorResId);
        intent.putExtra("headerTitleTextSize", tvSize);
        intent.putExtra("headerRightTitleText", rightTitle);
        intent.putExtra("headerRightTitleTextColor", rightTitleTvColorResId);
        intent.putExtra("headerRightTitleTextSize", rightTitleSize);
        context.startActivity(intent);
        smsListener = smsLoginListener;
    }

    /**
     * Checks run in this order. If isClick is true, onClick fires whatever loginResult holds.
     * Otherwise result 0 calls onSuccess, any other result such as -1 calls onFail with that
     * model, and a null model calls onFail with a new empty AuthResultModel. The method does
     * nothing when no SMS page has been opened.
     */
    public static void setLoginResult(AuthResultModel loginResult , Boolean isClick) {
        if (smsListener == null) {
            return;
        }
        if (isClick) {
            smsListener.onClick();
        } else if (loginResult != null && loginResult.result == 0) {
            smsListener.onSuccess(loginResult);
        } else if (loginResult != null) {
            smsListener.onFail(loginResult);
        } else if(loginResult == null) {
            smsListener.onFail(new AuthResultModel());
        }
    }

	/**
	 * Default styling: selector background, 14 button text in white, and a shown 12-size text view
	 * in the default text colour.
	 */
	public CTGACCustomButton createButton(Context context) {
		CTGACCustomButton customButton = new CTGACCustomButton(context);
		customButton.setButtonBackgroundResource(R.drawable.btn_selector);
		customButton.setButtonText("登录");
		customButton.setButtonTextSize(14);
		customButton.setButtonTextColor(context.getResources().getColor(R.color.white));
		customButton.setTextViewSize(12);
		customButton.setTextViewColor(context.getResources().getColor(R.color.default_tv_color));
		customButton.isShowTextView(true);
		return customButton;
	}

	/**
	 * Both colour arguments are resource ids and are resolved from resources, as in the default
	 * overload. 0 passes through, so the setters use their default colours.
	 */
	public CTGACCustomButton createButton(Context context,
										  int btnWidth, int btnHeight,
										  int btnbBgResId, String btnText, float btnTextSize, int btnTextColorResId,
										  float textSize, int textColorResId, Boolean isShow) {
        CTGACCustomButton customButton = new CTGACCustomButton(context);
        // Width and height go to the button exactly as given; no unit conversion happens here.
        customButton.setButtonWidth(btnWidth);
        customButton.setButtonHeight(btnHeight);
        customButton.setButtonBackgroundResource(btnbBgResId);
        customButton.setButtonText(btnText);
        customButton.setButtonTextSize(btnTextSize);
        customButton.setButtonTextColor(btnTextColorResId == 0 ? 0 : context.getResources().getColor(btnTextColorResId));
        customButton.setTextViewSize(textSize);
        customButton.setTextViewColor(textColorResId == 0 ? 0 : context.getResources().getColor(textColorResId));
        customButton.isShowTextView(isShow);
        return customButton;
    }

}
