/*
 * Holds the shared string keys, numeric codes and limits of the login module as static constants
 * grouped into nested classes and interfaces. It has no behaviour apart from building MP3_STORAGE
 * once during class initialization. Several names are reused across groups with different values,
 * and several values are reused under different names. Code should therefore refer to the
 * qualified constant rather than retype a string.
 */
package com.dortefen.loginsdk.login;

import android.support.annotation.Keep;

@Keep
public class LoginConstant {
	// 登录来源
	public static final String SOURCE_ACTIVITY = "source_activity";
	public static final String HOME_TAB_INDEX = "tab_index";

	/**
	 * Its value is "source_jump_to". Any code that uses the key as a literal must match that exact
	 * text, because Bundle and Intent keys are compared case-sensitively and character by
	 * character.
	 */
	public static final String SOURCE_JUMP_FROM = "source_jump_to";
	public static final String IS_FROM_LAUNCH = "is_from_launchactivity";
	public static final String EXTRA_FROM = "extra_from";
	// 手机设备类型
	public static final String DEVICE_TYPE = "2";
	// 地图类型
	public static final String MAPTYPE_VALUE = "2";

	/**
	 * Top-level key "device_id". PrefKeys.DEVICE_ID is a different string ("login_device_id"), so
	 * the two never address the same entry; qualify the nested one when both are in scope.
	 */
	public static final String DEVICE_ID = "device_id";

	public static final String IMEI = "imei";

	public static final String LOGIN_IS_REMEMBER_PASSWORD = "login_is_remember_password";

	/**
	 * This is user-facing message text, not a key.
	 */
	public static final String NET_EXCEPTION = "网络有问题，请重试";

	public static final String IM_ANIMY_LOGIN_USERID_KEY = "IM_ANIMY_LOGIN_USERID_KEY";

	/**
	 * Holds a single int, 1, under LOGIN_TYPE_DEFAULT.
	 */
	public static final class LoginTypeFlag {
		public static final int LOGIN_TYPE_DEFAULT = 1;
	}

	public static final class AuthData {
		public static final String REQUEST_AUTH_DATA_KEY = "request_auth_data";
		public static final String AUTH_CODE_KEY = "res_auth_code";

	}

	/**
	 * Keys for a latitude and longitude pair; reader and writer must both use these exact strings.
	 */
	public static final class LocationKeys{
		// 经纬度定位
		public static final String LAT = "lat";
		public static final String LON = "lon";
	}

	public static final class FeedbackKeys{
		// tel&ppu
		public static final String TEL_FEEDBACK_KEY = "tel_feedback_key";
		public static final String PPU_KEY = "ppu";
	}

	/**
	 * An action string and an int code. A broadcast sender and its receiver match only when the
	 * action text is identical.
	 */
	public static final class CookieKeys{
		public static final String COOKIE_EXPIRE_ACTION = "com.dortefen.android.intent.ACTION_COOKIE_EXPIRE";
		public static final int COOKIE_EXPIRE_CODE = 10;
	}

	public static final class FinanceKeys {
		public static final String HOME_FINANCE_LOGIN = "home_finance_login";
		public static final String HOME_FINANCE_REGISTE = "home_finance_registe";
		public static final String HOME_FINANCE_LOGIN_ACTION = "home_finance_login_action";
	}

	/**
	 * HYBRID_USER_ID has the same text as PrefKeys.USER_ID_PREF ("USERID"). Used against the same
	 * store or bundle, both constants address one entry.
	 */
	public static final class HybridCity {

		public static final String HYBRID_CITY_ID = "hybrid_city_id";
		public static final String HYBRID_CITY_NAME = "hybrid_city_name";

		public static final String HYBRID_USER_ID = "USERID";
	}

	/**
	 * Preference key names. If these strings serve as stored keys, changing one leaves data saved
	 * under the old text unreachable.
	 */
	public static final class PrefKeys{
		public static final String DEVICE_ID = "login_device_id";
		/**
		 * "USERNAME" here and BUNDLE.USERNAME ("username") differ only in case, which makes them
		 * distinct keys.
		 */
		public static final String USERNAME = "USERNAME";
		public static final String NICKNAME = "NICKNAME";

		// 记住密码
		public static final String REMEMBER_USER_PHONE = "remember_userphone";
		public static final String REMEMBER_USERNAME = "remember_username";
		public static final String REMEMBER_USER_PASSWORD = "remember_userpassword";

		public static final String GET_BIND = "get_bind";
		// 绑定qq信息
		public static final String BIND_QQ_PREF = "loginsdk_bind_qq";
		// 绑定微信信息
		public static final String BIND_WX_PREF = "loginsdk_bind_wx";
		// 绑定手机号
		public static final String BIND_TEL_PREF = "loginsdk_bind_tel";
		// 绑定新浪微博
		public static final String BIND_SINA_PREF = "bind_sina";
		// 绑定的头像链接
		public static final String BIND_HEAD = "bind_head";

		// 设备安全等级
		public static final String USER_SAFE_TYPE = "user_safetype";

		// user is VIP
		public static final String IS_VIP = "is_vip";

		// 是否有存款
		public static final String HAS_MONEY = "has_money";

		public static final String FINGER_ENABLE = "finger_enable";

		// 用户指纹支持状态
		public static final String USER_FINGER_SUPPORT_STATE = "user_finger_support_state";

		public static final String MOBILE_FINGER_SUPPORT_STATE = "mobile_finger_support_state";
		/**
		 * Plain ints 2, 1 and 0. Nothing in this class ties them to a particular key; the name
		 * repeats the value.
		 */
		public static final int PREF_CODE_2 = 2;
		public static final int PREF_CODE_1 = 1;
		public static final int PREF_CODE_0 = 0;

		// 是否开启指纹
		public static final String FINGER_OPENED = "finger_opened";

		// 用户指纹签名
		public static final String FINGER_SIGNATURE = "finger_signature";

		// 用户指纹JSON
		public static final String FINGER_JSON = "finger_json";

		public static final String IS_QIANGUI = "is_qiangui";
		public static final String IS_LOGIN = "ISLOGIN";
		public static final String LOGIN_ONCE_FLAG = "login_once_flag";
		/**
		 * Same text as HybridCity.HYBRID_USER_ID.
		 */
		public static final String USER_ID_PREF = "USERID";
		public static final String USER_PHONE = "user_phone";
		public static final String USER_GENDER = "user_gender";
		public static final String USER_BIRTHDAY = "user_birthday";

		// 存储金融登录手机号码
		public static final String FINANCE_USER_PHONE = "finance_user_phone";

		// 用户状态是否需要同步
		public static final String STATE_NEED_SYNC = "state_need_sync";

		public static final String MD5_PWD = "MD5PWD";
		public static final String ENCODED_PREF_KEY = "Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=";

		/**
		 *用来保存第三方登录本地是否第一次登登录
		 */
		public static final String IS_FIRST_THIRD_LOGIN = "is_first_third_login";
	}

	public static class BindKeys{
		public static final String IS_BIND = "isbind";

		public static final String FINANCE_BEAN = "FINANCE_BEAN";
		public static final String FINANCE_STATUS = "FINANCE_STATUS";
		public static final String FINANCE_BACK = "FINANCE_BACK";
		public static final String FINANCE_LOGIN = "FINANCE_LOGIN";
		public static final String FINANCE_LOGIN_STATUS = "FINANCE_LOGIN_STATUS";
		public static final String PUBLISH_ACTION = "PUBLISH_ACTION";
		public static final String TEL_BIND = "TEL_BIND";// 手机绑定
		public static final String THIRD_WEB_BIND = "third_web_bind";// 三方web
		/**
		 * 绑定
		 */
		public static final String LOGIN_PHONE_BIND = "bind"; //绑定
		public static final String LOGIN_PHONE_UNBIND = "unbind"; //解绑
		public static final String TO_BIND_TEL = "to_bind_tel";// to bind tel

		/**
		 * Same text ("token") as BUNDLE.TOKEN.
		 */
		public static final String TOKEN = "token";

		public static final String APP_ID_58 = "58app-android";
		public static final String LOGIN_PHONE_TYPE_1 = "1";
		public static final String LOGIN_PHONE_TYPE_2 = "2";

		/**
		 * Deprecated. Its value "0" equals SMSCodeType.LOGIN_PHONE, which carries the same name
		 * and value.
		 */
		@Deprecated
		public final static String LOGIN_PHONE = "0";

		/**
		 * Deprecated. Its value "1" equals SMSCodeType.PHONE_REGISTER.
		 */
		@Deprecated
		public final static String PHONE_REGISTER = "1" ;//手机注册

		/**
		 * Fully qualified class names stored as text. Resolving them by name works only while a
		 * class exists under exactly that name; renaming or shrinking the class does not update
		 * these strings.
		 */
		public static final String SINGLE_LINKED_ACTIVITY = "com.dortefen.activity.webactivity.SingleLinkedActivity";// 跳转到singlelikedactivity
		public static final String PHONE_BIND_ACTIVITY = "com.dortefen.activity.account.PhoneBindOrUnbindActivity";// 跳转到bindphoneactivity

		//推送
		public static final String PUSH_SERVICE = "com.dortefen.push.PushService";
		public static final String BIND_WX_ACTIVITY = "com.dortefen.activity.account.BindWXActivity"; // BIND WX ACTIVITY

		public static final String HOME_PUBLISH_FRAGMENT = "HomePublishFragment";
		/**
		 * Bare ints 0, 999 and 40 whose names only restate the number.
		 */
		public static final int CODE_0 = 0;
		public static final int CODE_999 = 999;
		public static final int CODE_40 = 40;
	}

	public static final class GoldKeys{
		public static final String GOLD_COUNT = "gold_count"; // 金币的个数
		public static final String GOLD_TEXT = "gold_text"; // 金币的提示语

		public static final String RECRUIT_FLAG = "recuit_flag";
		public static final String SHOW_BIND_DIALOG = "show_bind_dialog";
		public static final String SHOW_BANGBANG_DIALOG = "show_bangbang_dialog";
		public static final String DEFAULT_HEAD_ID = "defaultHeadId"; // 默认的用户头像ID
	}

	@Keep
	public static final class BUNDLE{
		/**
		 * 参数类
		 */
		public static final String THIRD_LOGIN_TYPE = "thirdlogintype";
		public static final String TOKEN_CODE = "tokencode";
		public static final String WARNKEY = "warnkey";

		public static final String USER_ID = "userid";
		public static final String ACCESS_TOKEN = "accessToken";
		public static final String AUTH_TOKEN = "authtoken";
		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String MOBILE = "mobile";
		public static final String NICKNAME = "nickname";
		public static final String TOKEN = "token";
		public static final String COUNT_DOWN_TIME = "countDownTime";
		public static final String IS_SHOW_VOICE_VERIFY = "isShowVoiceVerify";
		/**
		 * The key text is "mobilecode", which differs from the constant name.
		 */
		public static final String VERIFY_NUM = "mobilecode"; // 验证码
		public static final String HEADURL = "headurl"; // 头像链接
		public static final String USER_TOKEN = "usertoken";
		public static final String ISTHIRD = "isthird";
		public static final String VERIFY_CODE_LABEL = "verifyCodeLabel";
		public static final String VERIFY_CODE_TYPE = "verifyCodeType";
        public static final String SMS_LENGTH = "smscodelength";

	}

	/**
	 * Three carrier codes, declared in the order 2, 3, 1, plus a default of -1. The default lies
	 * outside the range 1 to 3, so it cannot be mistaken for a real carrier.
	 */
	@Keep
	public static final class Gateway{
		/**
		 * 运营商：移动，联通，电信
		 */
		public static final int ChinaMobile 		= 2;
		public static final int ChinaUnicom 		= 3;
		public static final int ChinaTelecom 		= 1;
		public static final int ChinaGatewayDefault = -1;

		/**
		 * Display names that pair by name with the ints above.
		 */
		public static final String ChinaMobileName 		= "中国移动";
		public static final String ChinaUnicomName 		= "中国联通";
		public static final String ChinaTelecomName 	= "中国电信";
	}

	@Keep
	public static final class Config {
		/**
		 * The expression 60 * 1000 is evaluated as int, giving 60000 ms (one minute), which is
		 * then widened to long.
		 */
		public static final long SMS_COUNTING_MILLS = 60 * 1000;
		/**
		 * A minimum of 0, so with a >= comparison any length, empty included, passes.
		 */
		public static final int USER_MIN_LENGTH = 0;
		public static final int PASSWORD_MIN_LENGTH = 6;
		public static final int PHONE_LENGTH = 11;
		public static final int SMS_CODE_LENGTH = 6;
		/**
		 * VOICE_CODE_LENGTH and SMS_CODE_LENGTH_FIVE both equal 5, while SMS_CODE_LENGTH is 6.
		 */
		public static final int VOICE_CODE_LENGTH = 5;
		public static final int SMS_CODE_LENGTH_FIVE = 5;
	}

    /**
     * Interface fields are implicitly public static final. The codes are numeric strings compared
     * as text, so "02" would not match "2".
     */
    @Keep
    public interface SMSCodeType{
        String PHONE_REGISTER = "1";// 手机号注册
        String LOGIN_PHONE="0";//手机登录
        String FORGET_PWD = "4";// 忘记密码
        String PHONE_SAFEGUARD = "5";// 手机安全监测
        String PHONE_TELVERIFY = "6";// 免密相关短信验证码
        String LOGIN_PHONE_BIND = "2";//验证码类型:手机号绑定
        String LOGIN_PHONE_UNBIND = "3";//验证码类型:手机号解绑
        /**
         * LoginRxBasePresenter.callImageCodeAPI passes this value as its third argument on every
         * image-code request.
         */
        String FORCE_PHONE_BIND = "15";//强制手机绑定
        String MOBILE_AUTH = "26";  // 手机短信验证码认证
	}

	public static final class FragmentNames{
		/**
		 * FRAGMENT tab 标识
		 */
		public static final String TEL_VERIFY_FRAGMENT = "TelVerify"; // 手机验证码验证
		public static final String THIRD_BIND_REGISTER_FRAGMENT = "ThirdBindRegisterFragment";
		public static final String PASSPORT_SAFE_GUARD_FRAGMENT = "PassportSafeGuard"; // 安全手机监测
		public static final String PHONE_BIND_FRAGMENT = "PhoneBind";
		public static final String RESET_PWD_FRAGMENT = "ResetPWD";
		public static final String RESSURE_PASSWORD_FRAGMENT = "ressure_password";
	}

	public static final class ActionNames{

		public static final String DO_REQUEST = "doRequest";
		public static final String AUTH_FINISHED = "authFinished";
		public static final String BUSINESS_FINISH = "businessFinish";
		public static final String EVENT_NOTIFY = "eventNotify";
		public static final String CALL_PHONE_LOGIN = "callPhoneLogin";
		public static final String PASSPORT_SAFE_GUARD = "passportSafeGuard";
		public static final String SET_TICKETS= "setTickets";
		public static final String CHALLENGE_FINISHED = "challengeFinished";
		public static final String OFF_ACCOUNT = "offAccount";
		public static final String UNLOCK_FINISHED = "unlockFinished";
		public static final String VERIFY_CHALLENGE = "verifyChallenge";
		public static final String HYBRID_REQUEST = "hybridRequest";

		public static final String FACE_VERIFY = "faceVerify";
		public static final String PHONE_BIND = "phoneBind";
		public static final String RESET_PWD = "resetPwd";
		public static final String RESSURE_PWD = "ressurePwd";
		public static final String SET_PPU = "setPpu";
		public static final String SET_PASSWORD = "setPassword";
		public static final String TEL_VERIFY = "telVerify";
	}

	public static final class TransferVerify{
		public static final String IDENTITY_VERIFY = "identityVerify";
		public static final String TRANSFER_TEL = "transferTel";
	}

	/**
	 * Single-bit masks 1, 2, 4 and 8. Combine them with | and test them with &. For example, 5 is
	 * FLAG_BIT_0 | FLAG_BIT_2, and (5 & FLAG_BIT_1) == 0.
	 */
	public interface PassportFlags{
		/**
		 * passport flags
		 */
		int BASE = 1;
		int FLAG_BIT_0 = BASE;
		int FLAG_BIT_1 = BASE<<1;
		int FLAG_BIT_2 = BASE<<2;
		int FLAG_BIT_3 = BASE<<3;
	}

	/**
	 * Mixes string keys, int codes and boolean flags in one group.
	 */
	public static class LoginTypes {
		public final static String LOGIN_PLAT = "login_plat";
		public final static String LOGIN_PLAT_QQ = "qq";
		public final static String LOGIN_PLAT_WX = "weixin";
		public final static String LOGIN_PLAT_SINA = "sina";

		public final static String BIND_DATA_BEAN = "bind_data_bean";
		public final static String BIND_PLAT = "bind_plat";
		/**
		 * BIND_WX_TYPE (18) and BIND_WX (51) are distinct values, so they cannot stand in for each
		 * other.
		 */
		public final static int BIND_WX_TYPE = 18;
		public final static int BIND_QQ = 50;
		public final static int BIND_WX = 51;
		public final static int BIND_QQ_TYPE_53 = 53;
		public final static int BIND_SINA = 52;
		public final static int TYPE_55 = 55;
		public final static int TYPE_56 = 56;
		public final static int UNBIND_WX = 58;
		public final static int UNBIND_QQ = 59;
		public final static int TYPE_61 = 61;
		public final static int TYPE_62 = 62;
		public final static int TYPE_63 = 63;
		public final static int TYPE_101 = 101;
		/**
		 * FLAG_TRUE_1 and FLAG_TRUE_2 are both true, and both FALSE flags are false, so the two of
		 * each pair are equal by value.
		 */
		public final static boolean FLAG_TRUE_1 = true;
		public final static boolean FLAG_FALSE_1 = false;
		public final static boolean FLAG_TRUE_2 = true;
		public final static boolean FLAG_FALSE_2 = false;
		public final static String TEL = "tel";
		public final static String LOGIN = "login";
		/**
		 * Same text ("bind") as BindKeys.LOGIN_PHONE_BIND, whereas SMSCodeType.LOGIN_PHONE_BIND is
		 * "2".
		 */
		public final static String BIND = "bind";
		public final static String BIND_POINTS = "bind_points";
		public final static String FLAG = "flag";
		public final static String FROM_LOGIN = "from_login";

		public static final String FINANCE_LOGIN_BEAN = "finance_login_bean";
		public final static String ACCOUNT_ACCESS = "accountAccess";
	}

	/**
	 * The field is static but not final, so any code can reassign it at runtime; readers see
	 * whatever value was assigned last.
	 */
	public static class DatabaseNotify {
        public static String DATABASE_CHANGE_ACTION = "com.dortefen.database.change";
	}

	/**
	 * Int codes whose names only restate the number; compare against the constant rather than the
	 * literal.
	 */
	public static class ResultCodes {
		public final static int CODE_17 = 17;
		public final static int CODE_132 = 132;

		public final static int CODE_250 = 250;
		public final static int CODE_251 = 251;
		public final static int CODE_257 = 257;
		public final static int CODE_259 = 259;
		public final static int CODE_260 = 260;
		public static final int CODE_304 = 304;
		public static final int CODE_305 = 305;
		public static final int CODE_306 = 306;
		public final static int CODE_270 = 270;
	}

	/**
	 * Option keys whose exact text, including spelling, must match between writer and reader.
	 */
	public static class CropExtras {
		public static final String RETURN_DATA = "returnData";
		public static final String ASPECT_X = "aspectX";
		public static final String ASPECT_Y = "aspectY";
		public static final String URI = "uri";
		public static final String CIRCLE_CROP = "circleCrop";
		public static final String OUTPUT_FORMAT = "outputFormat";

		public static final String SOURCE_TYPE = "soucceType";
		public static final String SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
		public static final String EXTRA_OUTPUT = "output";
	}

	public static final String TAG = "LoginSDK";
	public static String MP3_DIRPATH= "apputils";
	public static String MP3_NAME = "appmp3";
	/**
	 * Computed once during class initialization from the two fields declared above it, giving
	 * "apputils/appmp3". The three fields are non-final, so reassigning MP3_DIRPATH or MP3_NAME
	 * later leaves MP3_STORAGE unchanged. The textual order matters: declared before them, it
	 * would read both as null and build "null/null".
	 */
	public static String MP3_STORAGE =
			LoginConstant.MP3_DIRPATH + "/" + LoginConstant.MP3_NAME;

	/**
	 * web中间页缓存地址参数
	 */
	public final static String WEBVIEW_CACHE_PATH = "wbcache";
	public static final String TICKET = "ticket";
}
