/*
 * Runs a cross-app authorization handshake carried over deep-link intents. requestAuth sends
 * another installed app an AES-encrypted request. On the providing side, handleRequestAuthData
 * decrypts and checks that request and opens AuthProviderActivity, and callbackAuthTokenFinished
 * encrypts the result and launches the requester's callback scheme. handleResponseAuthData then
 * decrypts that reply and reports it through LoginCallbackDispatcher. The per-app scheme table
 * comes from the server via fetchAuthConfig, is saved to a private file and is restored by
 * initAuthConfig on a background task. The singleton keeps the last decoded request and the
 * session factor made by requestAuth, which a reply can only be verified against afterwards.
 */
package com.dortefen.loginsdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.loginsdk.auth.bean.AuthRequestBean;
import com.dortefen.loginsdk.auth.bean.AuthSessionBean;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.auth.provider.AuthProviderActivity;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.AccountJsonParser;
import com.dortefen.loginsdk.model.AuthAppBean;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.callback.GenericCallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.FileUtils2;
import com.dortefen.loginsdk.utils.crypto.AesCipher;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权管理类
 */
public class AuthManager implements AuthTokenListener, AuthRequester {
	private static final String TAG = "AuthManager";

	// 接收授权请求bean
	private AuthRequestBean requestAuthBean;

	public AuthRequestBean getRequestAuthBean() {
		return requestAuthBean;
	}

	/**
	 * handleRequestAuthData sets this as soon as the payload decodes, before its fields are
	 * checked. callbackAuthTokenFinished reads it to address the reply and then resets it to null.
	 */
	public void setRequestAuthBean(AuthRequestBean requestAuthBean) {
		this.requestAuthBean = requestAuthBean;
	}

	// 发送授权请求bean
	private AuthSessionBean authEncryptBean;

	private AuthManager() {

	}

	/**
	 * Lazy holder: the JVM initializes this nested class on the first getInstance call, so the
	 * single instance is created once, thread-safely, without explicit locking.
	 */
	private static class InstanceHolder {
		static AuthManager instance = new AuthManager();
	}

	public static AuthManager getInstance() {
		return InstanceHolder.instance;
	}

	/* 同步锁 */
	private final Object mLock = new Object();

	/*
	 * AuthScheme配置文件名称
	 */
	private final String configFileName = "auth_config";

	/*
	 * 本地存储的appName与AuthAppBean对照表
	 */
	private HashMap<String, AuthAppBean> schemeMap = new HashMap<String, AuthAppBean>();

	/**
	 * 网络请求管理
	 */
	private LoginTaskManager mAllLoginRequest;

	/**
	 * 整体超时600s
	 */
	private long authTimeout = 60 * 10 * 1000;

	/**
	 * 将List转为对照表
	 */
	public void convertAuthScheme(ArrayList<AuthAppBean> schemeBeans) {
		// 为了线程安全，需要加同步锁
		synchronized (mLock) {
			// Merges into the map rather than replacing it. Entries whose app name is already
			// present are overwritten, names absent from the new list keep their old entries, and
			// within one list the last bean with a given name wins.
			if (schemeBeans != null && schemeBeans.size() > 0) {
				for (AuthAppBean bean : schemeBeans) {
					schemeMap.put(bean.getAppName(), bean);
				}
			} else {
				LOGGER.d(TAG, "convertAuthScheme:schemeBeans is null");
			}
		}
	}

	/**
	 * 根据appname取出对应的bean
	 */
	public AuthAppBean getAuthScheme(String appName) {
		// 为了线程安全，需要加同步锁
		synchronized (mLock) {
			// Returns null when the name is unknown or when neither initAuthConfig nor
			// fetchAuthConfig has filled the map yet; isSupportAuth treats that as unsupported.
			return schemeMap.get(appName);
		}
	}

	/**
	 * Result sink for fetchAuthConfig. onResult receives the server bean, which may be null or
	 * carry a non-zero code; onException receives request failures.
	 */
	public static interface AuthCallback {
		void onResult(PassportCommonBean passportCommonBean);

		void onException(Exception e);
	}

	/**
	 * 请求授权配置
	 */
	public void fetchAuthConfig(final AuthCallback callback) {
		// 当前客户端类型
		String clientType = LoginSetting.clientType;
		// These entries become the comma-joined first segment of the parameter string built by
		// AuthUtils.buildAuthParams.
		ArrayList<String> exclusions = LoginSetting.excludedPages;
		// 授权安全的key
		String ENCRYPT_KEY = "YOUR_AUTH_CONFIG_KEY";
		// 获取安全字符串
		String authParams = AuthUtils.buildAuthParams(exclusions, ENCRYPT_KEY);
		// buildAuthParams has already returned null when there is no context. This check then ends
		// the method without sending a request or invoking the callback.
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "fetchAuthConfig: sdk is not init,context is null");
			return;
		}

		// Created once and reused, so that each later call can cancel the previous config request
		// before starting a new one.
		if (mAllLoginRequest == null) {
			mAllLoginRequest = new LoginTaskManager(LoginSetting.appContext);
		}

		// 开启请求允许前考虑去除上次的请求
		mAllLoginRequest.cancelAuthConfig();
		// 发送该请求，结果在回调中处理
		mAllLoginRequest.requestAuthConfig(clientType, authParams, new GenericCallback() {
					// The result is cast to PassportCommonBean. A null result still reaches
					// handleSuccess and is passed to the callback as null.
					@Override
					public void onSuccess(Object object) {
						handleSuccess((PassportCommonBean) object);
					}

					@Override
					public void onComplete(Object object) {
						// 结果已在onSuccess中处理
					}

					// Only a zero code updates the in-memory table and rewrites the saved file.
					// Other codes and a null bean leave both untouched, but the callback still
					// receives the bean in every case.
					public void handleSuccess(PassportCommonBean bean) {
						// 取消请求
						mAllLoginRequest.cancelAuthConfig();

						if (bean != null) {
							if (bean.getCode() == 0) {
								LOGGER.d(TAG, "onRequestSuccess:" + bean.getData());
								AuthManager.getInstance().convertAuthScheme(bean.getSchemeBeans());
								// 保存到本地
								saveAuthConfig(bean.getSchemeBeans());
							} else {
								LOGGER.d(TAG, "onRequestSuccess: code:" + bean.getCode() + bean.getMsg());
							}
						} else {
							LOGGER.d(TAG, "onRequestSuccess: bean is null");
						}

						if (callback != null) {
							callback.onResult(bean);
						}
					}

					// Cancels the request and reports the bean through onResult, not onException,
					// just as a non-zero code does in handleSuccess.
					public void handleWrong(PassportCommonBean bean) {
						// 取消请求
						mAllLoginRequest.cancelAuthConfig();
						if (bean != null) {
							LOGGER.d(TAG, "onRequestWrong: code:" + bean.getCode() + bean.getMsg());
						} else {
							LOGGER.d(TAG, "onRequestWrong: bean is null");
						}

						if (callback != null) {
							callback.onResult(bean);
						}
					}

					// Transport failures go to onException rather than onResult, so callers need
					// to handle both methods.
					@Override
					public void onRequestException(Exception e) {
						// 取消请求
						mAllLoginRequest.cancelAuthConfig();
						LOGGER.d(TAG, "onRequestException: " + (e == null ? "onRequestException" : e.getMessage()));

						if (callback != null) {
							callback.onException(e);
						}
					}
				}
		);
	}

	/**
	 * 处理加密的授权请求数据
	 */
	@Override
	public void handleRequestAuthData(String data) {
		// Provider side. Every rejection below goes through notifyRequestError, which reports
		// EC_LOCAL_AUTH_FAILED via LoginDispatcher instead of returning silently.
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "handleRequestAuthData: sdk is not init,context is null");
			notifyRequestError();
			return;
		}

		if (TextUtils.isEmpty(data)) {
			LOGGER.d(TAG, "requestAuth is empty");
			notifyRequestError();
			return;
		}

		String aesDecryptStr = null;
		try {
			// ENCRYPT_KEY here is the static field declared further down, the same key requestAuth
			// encrypts with; the local of that name in fetchAuthConfig is not in scope.
			aesDecryptStr = AesCipher.decrypt(data, ENCRYPT_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.d(TAG, "handleRequestAuthData aesDecryptString:" + e.getMessage());
			notifyRequestError();
			return;
		}

		// Decryption can yield an empty string without throwing, so an empty result is rejected
		// separately.
		if (TextUtils.isEmpty(aesDecryptStr)) {
			LOGGER.d(TAG, "handleRequestAuthData aesDecryptStr is empty");
			notifyRequestError();
			return;
		}

		JSONObject contentObject = null;
		try {
			contentObject = new JSONObject(aesDecryptStr);
		} catch (JSONException e) {
			e.printStackTrace();
			LOGGER.d(TAG, "requestAuth is not jsonFormat");
			notifyRequestError();
			return;
		}

		AuthRequestBean requestBean = new AuthRequestBean();
		requestBean.decode(contentObject);
		setRequestAuthBean(requestBean);

		// All six fields that requestAuth fills must be present. For example, a payload lacking
		// the receiver app token stops here, although it has already been stored by the setter
		// above.
		if (TextUtils.isEmpty(requestBean.getReceiverSource()) || TextUtils.isEmpty(requestBean.getReceiverScheme()) || TextUtils.isEmpty(requestBean.getReceiverPackageName()) || TextUtils.isEmpty(requestBean.getReceiverAppToken()) || TextUtils.isEmpty(requestBean.getProviderPackageName()) || TextUtils.isEmpty(requestBean.getProviderMd5Sign())) {
			LOGGER.d(TAG, "RequestAuthBean is unAvailable ");
			notifyRequestError();
			return;
		}

		String packageName = LoginSetting.appContext.getPackageName();
		String sign = DeviceInfoUtils.getSignMd5(LoginSetting.appContext);
		// The request must name this app as provider. The package is compared exactly, while the
		// signature MD5 comparison ignores case, so an upper-case hex digest matches a lower-case
		// one.
		if (!requestBean.getProviderPackageName().equals(packageName) || !requestBean.getProviderMd5Sign().equalsIgnoreCase(sign)) {
			LOGGER.d(TAG, "packageName or sign is error");
			notifyRequestError();
			return;
		}

		// The launch uses LoginSetting.appContext rather than an Activity, so
		// FLAG_ACTIVITY_NEW_TASK is needed. The other two flags keep the transit screen out of
		// recents and unanimated.
		try {
			// 处理Android invoke intent
			Intent intent = new Intent(LoginSetting.appContext, AuthProviderActivity.class);
			// 设置新栈
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// 设置中转界面
			LoginSetting.appContext.startActivity(intent);
		} catch (Exception e) {
			LOGGER.d(TAG, "handleRequestAuthData:startActivity " + e.getMessage());
			notifyRequestError();
			return;
		}
	}

	/**
	 * Provider-side failure report with code EC_LOCAL_AUTH_FAILED and its message, sent through
	 * LoginDispatcher.notifyAuthTokenFinished with the success flag false.
	 */
	private void notifyRequestError() {
		ResponseAuthBean errorReturnBean = new ResponseAuthBean();
		errorReturnBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
		errorReturnBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED));
		LoginDispatcher.notifyAuthTokenFinished(false, errorReturnBean.getMsg(), errorReturnBean);
	}

	/**
	 * One key shared by the request, the provider's reply and the response decoding, so both apps
	 * must hold the same value.
	 */
	private static final String ENCRYPT_KEY = "YOUR_AUTH_ENCRYPT_KEY";

	@Override
	public void callbackAuthTokenFinished(ResponseAuthBean authTokenBean) {
		// 授权SDK 未初始化
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "fetchAuthConfig: sdk is not init,context is null");
			return;
		}

		// Traces: a null bean gives code -135 with the default message. Code 0 with an auth code
		// but empty state gives -135 with empty authcode and state. Code 0 with empty auth code
		// but a state gives -135 and keeps the state. Non-zero codes pass through with empty
		// authcode and state.
		int code = -1;
		String msg = "\u6388\u6743\u5931\u8d25";
		String authcode = "";
		String state = "";
		if (authTokenBean != null) {
			LOGGER.d(TAG, "callbackAuthTokenFinished:authTokenBean code =" + authTokenBean.getCode()
					+ "  msg=" + authTokenBean.getMsg() + " authcode=" + authTokenBean.getCode()
					+ " state=" + authTokenBean.getState());
			code = authTokenBean.getCode();
			msg = authTokenBean.getMsg();
			if (code == 0) {
				if (!TextUtils.isEmpty(authTokenBean.getAuthCode())) {
					authcode = authTokenBean.getAuthCode();
				} else {
					code = -135;
					msg = ErrorCode.getErrorMsg(code);
					authcode = "";
				}
				if (!TextUtils.isEmpty(authTokenBean.getState())) {
					state = authTokenBean.getState();
				} else {
					code = -135;
					msg = ErrorCode.getErrorMsg(code);
					authcode = "";
					state = "";
				}
			}
		} else {
			LOGGER.d(TAG, "callbackAuthTokenFinished:authTokenBean is null");
			code = -135;
		}

		final String splitString = "_";
		ResponseAuthBean returnBean = new ResponseAuthBean();
		returnBean.setCode(code);
		returnBean.setMsg(msg);
		returnBean.setAuthCode(authcode);
		returnBean.setState(state);

		// 如果成功，authCode会以aes方式加密传递
		if (returnBean.getCode() == 0) {
			// State is expected as sessionId_signature. The split limit of 2 keeps later
			// underscores in the signature, so "abc_k_1" yields "abc" and "k_1".
			String[] encryptData = state.split(splitString, 2);
			if (encryptData.length != 2) {
				LOGGER.d(TAG,
						"callbackAuthTokenFinished:encryptData.length != 2 true state:"
								+ state);
			} else {
				// 采用例如 sessionId_signature 形式进行传递
				String signature = encryptData[1];
				try {
					// 使用请求方的signature加密 authCode
					authcode = AesCipher.encrypt(authcode, signature);
					returnBean.setAuthCode(authcode);
				} catch (Exception e) {
					e.printStackTrace();
					LOGGER.d(TAG, "callbackAuthTokenFinished:aesDecryptString :"
							+ e.getMessage());
				}
			}
		}

		// The whole normalized result is encoded to JSON and then encrypted with the shared key,
		// so code, message and state also travel encrypted.
		JSONObject returnObject = new JSONObject();
		// 编码为json
		returnBean.encode(returnObject);
		String returnStr = returnObject.toString();

		String aesValue = null;
		try {
			// 保证授权登录返回数据的安全传递，使用密钥加密
			aesValue = AesCipher.encrypt(returnStr, ENCRYPT_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
			LOGGER.d(TAG, "callbackAuthTokenFinished:aesDecryptString :"
					+ e1.getMessage());
		}

		// 处理Android invoke intent
		AuthRequestBean requestBean = AuthManager.getInstance().getRequestAuthBean();

		// Without a stored request there is no package or scheme to reply to, so nothing is sent.
		if (requestBean == null) {
			LOGGER.d(TAG, "callbackAuthTokenFinished:requestAuthBean is null");
			return;
		}

		// The reply URI is the receiver scheme with the ciphertext appended directly, the same
		// shape requestAuth uses. setPackage limits delivery to the receiver package.
		Intent intent = new Intent();
		intent.setPackage(requestBean.getReceiverPackageName());
		intent.setData(Uri.parse(requestBean.getReceiverScheme() + aesValue));
		// 设置新栈
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Checking resolution first avoids launching an intent that no installed activity can
		// handle.
		if (AuthUtils.canResolveIntent(LoginSetting.appContext, intent)) {
			try {
				// 唤起请求方
				LoginSetting.appContext.startActivity(intent);
			} catch (Exception e) {
				LOGGER.d(TAG, "callbackAuthTokenFinished:startActivity " + e.getMessage());
			}
		} else {
			LOGGER.d(TAG, "callbackAuth Intent is unAvailable");
		}

		// Cleared even if the launch failed or was skipped, so a repeated callback finds no
		// request and stops at the null check.
		getInstance().setRequestAuthBean(null);
	}

	/**
	 * 以加密方式响应授权
	 */
	public void handleResponseAuthData(String data) {
		// Requester side: decodes the provider's reply, which only verifies against the factor
		// left by this process's last requestAuth.
		if (TextUtils.isEmpty(data)) {
			LOGGER.d(TAG, "handleResponseAuthData : responseAuthJson is unAvailable");
			notifyResponseError();
			return;
		}

		String aesUid = null;
		try {
			// A decryption failure leaves aesUid null, and the empty check below then reports the
			// error.
			aesUid = AesCipher.decrypt(data, ENCRYPT_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.d(TAG, "handleResponseAuthData:aesDecryptString :"
					+ e.getMessage());
		}

		if (TextUtils.isEmpty(aesUid)) {
			LOGGER.d(TAG, "DESDecrypt Value is unAvailable");
			notifyResponseError();
			return;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(aesUid);
		} catch (JSONException e) {
			e.printStackTrace();
			LOGGER.d(TAG, "responseAuth is not JsonFormat : " + e.getMessage());
			notifyResponseError();
			return;
		}

		ResponseAuthBean responseAuthBean = new ResponseAuthBean();
		responseAuthBean.decode(jsonObject);

		AuthInfoBean bean = new AuthInfoBean();
		bean.setCode(responseAuthBean.getCode());
		bean.setState(responseAuthBean.getState());
		bean.setMsg(responseAuthBean.getMsg());

		// Only a success code is verified. The state must match the stored sessionId_signature,
		// and then the auth code is decrypted with the stored signature. A mismatch or a
		// decryption error turns the result into -1 with an empty auth code.
		if (bean.getCode() == 0) {
			// 校验发送方的加密因子
			if (verifyEncrypt(responseAuthBean.getState())) {
				try {
					String authCode;
					// 加密因子与本地加密因子一致，则进行解密
					authCode = AesCipher.decrypt(responseAuthBean.getAuthCode(),
							authEncryptBean.getSignature());
					bean.setAuthCode(authCode);
				} catch (Exception e) {
					e.printStackTrace();
					bean.setCode(-1);
					bean.setMsg("\u6388\u6743\u4fe1\u606f\u4e0d\u5408\u6cd5");
					bean.setAuthCode("");
					LOGGER.d(TAG, "handleResponseAuthData:aesDecryptAuthCode :"
							+ e.getMessage());
				}
			} else {
				bean.setCode(-1);
				bean.setMsg("\u6388\u6743\u4fe1\u606f\u4e0d\u5408\u6cd5");
				bean.setAuthCode("");
			}
		}

		// Both outcomes go to LoginCallbackDispatcher with the same -17 argument; only the success
		// flag differs.
		if (bean.getCode() == 0) {
			// 授权成功
			LoginCallbackDispatcher.notifyCallback(
					-17, true,
					bean.getMsg(), bean);
		} else {
			// 授权失败
			LoginCallbackDispatcher.notifyCallback(
					-17, false,
					bean.getMsg(), bean);
		}
	}

	/**
	 * Requester-side failure report. Unlike notifyRequestError, it goes through
	 * LoginCallbackDispatcher with a PassportCommonBean.
	 */
	private void notifyResponseError() {
		PassportCommonBean errorReturnBean = new PassportCommonBean();
		errorReturnBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
		errorReturnBean.setMsg(ErrorCode
				.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED));
		LoginCallbackDispatcher.notifyCallback(
				-17, false,
				errorReturnBean.getMsg(), errorReturnBean);
	}

	/**
	 * 校验响应方返回的加密因子
	 */
	private boolean verifyEncrypt(String encrypt) {
		if (TextUtils.isEmpty(encrypt)) {
			LOGGER.d(TAG, "encrypt is unAvailable");
			return false;
		}

		// requestAuth must have created authEncryptBean in this process beforehand; otherwise
		// every reply fails here.
		if (authEncryptBean == null || TextUtils.isEmpty(authEncryptBean.getSessionId())
				|| TextUtils.isEmpty(authEncryptBean.getSignature())) {
			LOGGER.d(TAG, "local encrypt is unAvailable");
			return false;
		}

		final String splitString = "_";
		// 拆分结果为sessionid 以及Signature因子
		String[] responseEncrypts = encrypt.split(splitString, 2);
		if (responseEncrypts.length != 2) {
			LOGGER.d(TAG, "encrypt _ is unAvailable");
			return false;
		}

		String responseSessionId = responseEncrypts[0];
		String responseSignature = responseEncrypts[1];

		// 两个加密因子要分别一致才认为返回是安全的
		if (responseSessionId.equals(authEncryptBean.getSessionId())
				&& responseSignature.equals(authEncryptBean.getSignature())) {
			return true;
		} else {
			LOGGER.d(TAG, "encrypt equals localEncrypt is false");
			return false;
		}
	}

	/**
	 * 判断所需授权的其他app是否支持授权功能
	 *
	 * @param authAppName app名称
	 */
	@Override
	public boolean isSupportAuth(String authAppName) {
		// Used both by callers and by requestAuth as its gate, so every check here also applies
		// before a request is sent.
		if (TextUtils.isEmpty(authAppName)) {
			LOGGER.d(TAG, "authAppSource is null");
			return false;
		}
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "context is null");
			return false;
		}
		// 根据登录key取出对应的请求app的scheme
		AuthAppBean bean = AuthManager.getInstance().getAuthScheme(authAppName);
		// All six config fields are required: the provider's package, signature and scheme, plus
		// the callback package, signature and scheme.
		if (bean == null || TextUtils.isEmpty(bean.getAndroidAuthMd5Sign())
				|| TextUtils.isEmpty(bean.getAndroidAuthPackageName())
				|| TextUtils.isEmpty(bean.getAndroidAuthScheme())
				|| TextUtils.isEmpty(bean.getAndroidCallbackMd5Sign())
				|| TextUtils.isEmpty(bean.getAndroidCallbackPackageName())
				|| TextUtils.isEmpty(bean.getAndroidCallbackScheme())) {
			LOGGER.d(TAG, "AuthData is null");
			return false;
		}
		String authScheme = bean.getAndroidAuthScheme();
		String authPackageName = bean.getAndroidAuthPackageName();

		String packageName = LoginSetting.appContext.getPackageName();
		String sign = DeviceInfoUtils.getSignMd5(LoginSetting.appContext);

		// 校验回调方包名与签名
		if (!bean.getAndroidCallbackPackageName().equals(packageName) || !bean.getAndroidCallbackMd5Sign().equalsIgnoreCase(sign)) {
			LOGGER.d(TAG, "packageName or sign is error");
			return false;
		}

		// Probe intent: it resolves only if the provider package is installed and handles the auth
		// scheme.
		Intent intent = new Intent();
		intent.setData(Uri.parse(authScheme));
		intent.setPackage(authPackageName);
		if (AuthUtils.canResolveIntent(LoginSetting.appContext, intent)) {
			return true;
		} else {
			LOGGER.d(TAG, "providerInfo is not support auth");
			return false;
		}
	}

	/**
	 * 发送授权请求
	 *
	 * @param authAppName app名称
	 */
	@Override
	public boolean requestAuth(String authAppName) {
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "context is null");
			return false;
		}

		// 首先判断对方是否支持该功能
		if (!isSupportAuth(authAppName)) {
			LOGGER.d(TAG, "authAppName is not support");
			return false;
		}

		// 取得所需登录的app的scheme
		AuthAppBean authAppBean = AuthManager.getInstance().getAuthScheme(authAppName);

		// 1、设置接收授权的app相关信息（app如何返回以及跟接收授权方有关，区别于提供授权方）
		AuthRequestBean requestAuthBean = new AuthRequestBean();
		// 提供授权方的正式签名
		requestAuthBean.setProviderMd5Sign(authAppBean.getAndroidAuthMd5Sign());
		// 提供授权方的包名
		requestAuthBean.setProviderPackageName(authAppBean
				.getAndroidAuthPackageName());

		// 2、设置发送授权的app加密因子
		authEncryptBean = AuthUtils.createAuthEncryptBean();
		// 采用拼接sessionId以及签名信息方式加密传输
		final String splitString = "_";
		// Each call replaces the stored factor, so only a reply to the most recent request
		// verifies. The factor is sent as sessionId_signature; a sessionId "ab12" and signature
		// "k" give "ab12_k".
		String encrypt = String.format("%s" + splitString + "%s",
				authEncryptBean.getSessionId(), authEncryptBean.getSignature());

		// 拼接接收授权的app id及加密因子
		ArrayList<String> list = new ArrayList<String>();
		list.add(authAppBean.getAuthAppId());
		// The token is built by buildAuthParams, with this app's auth id as the first segment and
		// the session factor as the last segment.
		requestAuthBean.setReceiverAppToken(AuthUtils.buildAuthParams(list, encrypt));
		// 获取接收授权的app包名
		requestAuthBean.setReceiverPackageName(authAppBean.getAndroidCallbackPackageName());
		// 获取接收授权的app scheme
		requestAuthBean.setReceiverScheme(authAppBean.getAndroidCallbackScheme());
		// 接收方
		requestAuthBean.setReceiverSource(LoginSetting.clientType);

		JSONObject object = new JSONObject();
		requestAuthBean.encode(object);
		String jString = object.toString();
		// An empty payload is treated as failure and nothing is launched.
		if (TextUtils.isEmpty(jString)) {
			LOGGER.d(TAG, "requestAuth:jString is empty");
			return false;
		}

		String aesValue = null;
		try {
			aesValue = AesCipher.encrypt(jString, ENCRYPT_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A failed encryption leaves aesValue null, so the method returns false before anything is
		// launched.
		if (TextUtils.isEmpty(aesValue)) {
			LOGGER.d(TAG, "requestAuth:aesValue is empty");
			return false;
		}

		// The provider's auth scheme with the ciphertext appended; handleRequestAuthData on the
		// provider decrypts that ciphertext with the same key.
		String uriString = authAppBean.getAndroidAuthScheme() + aesValue;
		// 拼接成请求授权intent
		Intent intent = new Intent();
		intent.setData(Uri.parse(uriString));
		intent.setPackage(authAppBean.getAndroidAuthPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
				.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// If the launch fails the method returns false, but the session factor set above is still
		// replaced.
		try {
			LoginSetting.appContext.startActivity(intent);
		} catch (Exception e) {
			LOGGER.d(TAG, "requestAuth:startActivity " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 初始化，从历史authAppbean配置文件中还原
	 */
	public void initAuthConfig(final Context context) {
		// Runs on a background task. Read, IO or JSON errors leave the map as it was, and entries
		// restored here overwrite same-named ones already in the map.
		TaskExecutor.execute(new NamedTask("AuthManager:initAuthConfig") {
			@Override
			public void run() {
				if (context == null) {
					LOGGER.d(TAG, "saveAuthConfig:context is null");
					return;
				}
				try {
					String userInfoJson = FileUtils2.readFile(context.getFilesDir().getAbsolutePath(), configFileName);
					if (!TextUtils.isEmpty(userInfoJson)) {
						ArrayList<AuthAppBean> jsonObject = AccountJsonParser.parseAuthAppBeans(new JSONArray(userInfoJson));
						AuthManager.this.convertAuthScheme(jsonObject);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 保存到本地
	 */
	private void saveAuthConfig(final ArrayList<AuthAppBean> schemeBeans) {
		// Without a context nothing is written, and the in-memory table stays the only copy.
		if (LoginSetting.appContext == null) {
			LOGGER.d(TAG, "saveAuthConfig:context is null");
			return;
		}
		final Context context = LoginSetting.appContext;
		TaskExecutor.execute(new NamedTask("AuthManager:saveAuthConfig") {
			@Override
			public void run() {
				// 先删除
				FileUtils2.deleteFile(context.getFilesDir().getAbsolutePath(), configFileName);
				// 再保存
				JSONArray array = AccountJsonParser.toJsonArray(schemeBeans);
				String jString = array.toString();
				try {
					// The old file is deleted before this write, so if the write throws, no saved
					// config remains for initAuthConfig to restore.
					FileUtils2.writeFile(context.getFilesDir().getAbsolutePath(), configFileName, jString);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
