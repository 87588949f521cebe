/*
 * Builds and sends the SDK's HTTP calls to the gateway services: pre-fetching the mobile number,
 * network authentication, device binding, log uploads, a server timestamp and the auto-login URL.
 * Each call method asks RequestParams for an encoded parameter string, sends it through
 * HttpClient2 with optional headers and an optional Network, then turns the response into a model
 * via ResponseParser. preGetMobile, networkAuth and bindUserDevice also pass the raw response to
 * ServerTimeSync. The two number calls and the bind call send their outcome to LogUploader through
 * reportResult. All members are static, and the URL fields are shared mutable state, two of them
 * public.
 */
package cn.com.chinatelecom.gateway.lib.api;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.login.LogUploader;
import cn.com.chinatelecom.gateway.lib.login.ServerTimeSync;
import cn.com.chinatelecom.gateway.lib.crypto.CryptoUtils2;
import cn.com.chinatelecom.gateway.lib.api.http.HttpClient2;
import cn.com.chinatelecom.gateway.lib.api.http.HttpResponse2;
import cn.com.chinatelecom.gateway.lib.response.ResponseParser;
import cn.com.chinatelecom.gateway.lib.util.DeviceIdProvider;
import cn.com.chinatelecom.gateway.lib.util.DeviceInfo2;
import cn.com.chinatelecom.gateway.lib.model.AuthResultBean;
import cn.com.chinatelecom.gateway.lib.model.BaseResModel;
import cn.com.chinatelecom.gateway.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.gateway.lib.ui.BPro;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GatewayApi {
	private static final String TAG = "b";

	/**
	 * Public and non-final, so other code may point uploadLog at another endpoint; the detailed
	 * and response-log uploads instead join a relative path to a fixed host.
	 */
	public static String uploadLogUrl = "https://opendata.e.189.cn/api/oauth2/tysuit/uploadLog.do";
	private static String uploadLogPath = "openapi/tysuit/uploadLog.do";
	private static String uploadErrorLogPath = "openapi/tysuit/uploadErrorLog.do";
	private static String uploadResponseLogPath = "api/clientSuit/uploadResponseLog.do";
	private static String networkAuthUrl = "https://open.e.189.cn/api/oauth2/networkauth/networkAuth.do";

	private static String bindUserDeviceUrl = "https://open.e.189.cn/api/clientSuit/bindUserDeviceInfo.do";
	private static String autoLoginUrl = "https://open.e.189.cn/api/logbox/oauth2/58/autoLogin.do";

	/**
	 * Public and non-final; preGetMobile reads it on every call, so reassigning it redirects later
	 * requests.
	 */
	public static String preGetMobileUrl = "http://id6.me/openapi/networkauth/preGetMobile.do";

	/**
	 * Returns the auto-login endpoint with a query string appended. The caller's map is changed in
	 * place before the parameters are built, so a caller that reuses it sees encoded values, and
	 * passing it again double-encodes them: "#fff" becomes "%23fff", then "%2523fff". A null map
	 * skips encoding and is handed to RequestParams as is.
	 */
	public static String buildAutoLoginUrl(final String appid, final String accessToken, Map<String, String> param) {
		String autoLoginUrlWithParam = autoLoginUrl;

		if (param != null) {
			GatewayApi.encodeParams(param);
		}

		final String requestParam = RequestParams.buildAutoLoginParams(appid, accessToken, param);
		autoLoginUrlWithParam += "?" + requestParam;
		return autoLoginUrlWithParam;
	}

	// Forces returnURL to "R" and URL-encodes the non-empty page customisation values.
	private static void encodeParams(Map<String, String> param) {

		// Only these keys are encoded and other entries pass through unchanged; for example
		// bgColor "#ffffff" becomes "%23ffffff", and a space becomes '+'.
		String[] keyArr = { "appImg", "bgColor", "btnBgColor", "btnFontColor", "btnDisabledBgColor", "btnDisabledFontColor", "agreementText", "agreementLink" };
		if (param != null) {
			param.put("returnURL", "R");
			for (int i = 0; i < keyArr.length; i++) {
				String value = param.get(keyArr[i]);
				// Absent or empty values are left alone, so no key is added for them.
				if (!TextUtils.isEmpty(value)) {
					try {
						param.put(keyArr[i], URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// Every Java platform must support UTF-8, so this branch is not expected
						// to run; if it did, that value would stay unencoded.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sends no headers. isSwitch chooses HttpClient2.requestSwitching over HttpClient2.request,
	 * and either one gets the given Network. The server time is synced from the raw response
	 * before parsing with responseKey. The parsed result, or null, is then reported against this
	 * URL.
	 */
	public static PreGetMobileResModel preGetMobile(Context appctx, final String appid, String appkey, String responseKey, String userCapaid, boolean isSwitch, Network network, BPro bpro, String loginType, int authtype, boolean isLoginDelay) {
		String url = GatewayApi.preGetMobileUrl;
		final String requestParam = RequestParams.buildPreGetMobileParams(appctx, appid, appkey, DeviceInfo2.getClientInfo(appctx), DeviceInfo2.getSystemInfo(appctx), userCapaid, responseKey, bpro, loginType, authtype, isLoginDelay);
		HttpResponse2 httpResponse;
		if (isSwitch) {
			httpResponse = HttpClient2.requestSwitching(appctx, url, null, requestParam, isSwitch, network);
		} else {
			httpResponse = HttpClient2.request(appctx, url, null, requestParam, network);
		}
		ServerTimeSync.syncFromResponse(appctx, httpResponse);
		final PreGetMobileResModel result = ResponseParser.parsePreGetMobile(httpResponse, responseKey);
		reportResult(appctx, appid, appkey, url, result, null);
		return result;
	}

	/**
	 * Sends the log fields to uploadLogUrl with an empty header map and no Network. The result
	 * comes from parseBaseResponse, while the other two uploads use parseBaseResponseAlt.
	 */
	public static BaseResModel uploadLog(Context context, final String appid, final String appkey, final String accessToken, final String deviceId, final String msisdn, final String imsi,
			final String imei, final String brand, final String os, final String module, final String logCode) {

		{
			final String requestParam = RequestParams.buildUploadLogParams(context, appid, appkey, accessToken, deviceId, msisdn, imsi, imei, brand, os, module, logCode);
			HttpResponse2 httpResponse = HttpClient2.request(context, uploadLogUrl, GatewayApi.createHeaderMap(context), requestParam, null);
			return ResponseParser.parseBaseResponse(httpResponse);
		}
	}

	public static BaseResModel uploadLogWithDetails(Context context, final String appid, final String appkey, final String accessToken, final String deviceId, final String msisdn, final String imsi,
			final String imei, final String brand, final String os, final String module, final String logCode,
			final String logDesc, final String logMethod, final String logMsg) {
		{
			final String requestParam = RequestParams.buildUploadLogDetailParams(context, appid, appkey, accessToken, deviceId, msisdn, imsi, imei, brand, os, module, logCode, logDesc, logMethod, logMsg);
			// The relative path is joined to a fixed host, so reassigning uploadLogUrl does not
			// affect this upload.
			HttpResponse2 httpResponse = HttpClient2.request(context, "https://open.e.189.cn/" + uploadLogPath, GatewayApi.createHeaderMap(context), requestParam, null);
			return ResponseParser.parseBaseResponseAlt(httpResponse);
		}
	}

	public static BaseResModel uploadResponseLog(Context context, final String appid, final String appkey, final String accessToken, final String userCapaid, final String deviceId,
			final JSONObject json) {
		{
			final String requestParam = RequestParams.buildResponseLogParams(context, appid, appkey, accessToken, userCapaid, deviceId, json);
			HttpResponse2 httpResponse = HttpClient2.request(context, "https://open.e.189.cn/" + uploadResponseLogPath, GatewayApi.createHeaderMap(context), requestParam, null);
			return ResponseParser.parseBaseResponseAlt(httpResponse);
		}
	}

	/**
	 * Unlike preGetMobile, this builds no parameters and skips the time sync. The caller supplies
	 * the full URL, accessCode serves as the parsing key, and the outcome is reported under that
	 * caller URL.
	 */
	public static PreGetMobileResModel preGetMobileOnNetwork(Context appctx, final String appid, final String appkey, final String preGetMobileUrl, final String accessCode, Network network) {
		HttpResponse2 httpResponse = HttpClient2.requestDirect(preGetMobileUrl, network);
		final PreGetMobileResModel result = ResponseParser.parsePreGetMobile(httpResponse, accessCode);
		reportResult(appctx, appid, appkey, preGetMobileUrl, result, null);
		return result;
	}

	/**
	 * Reports the code and message of a finished call, and a null result reports two empty
	 * strings. For example, result 0 with msg "success" uploads "0" and "success". Any exception
	 * from LogUploader is caught and printed, so reporting never changes what the caller gets
	 * back.
	 */
	private static void reportResult(Context appctx, final String appid, final String appkey, final String preGetMobileUrl, final BaseResModel result, JSONObject json) {
		try {
			if (result != null) {
				LogUploader.upload(appctx, appid, appkey, preGetMobileUrl, Integer.toString(result.result), result.msg, null);
			} else {
				LogUploader.upload(appctx, appid, appkey, preGetMobileUrl, "", "", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new empty HashMap on every call, so callers may add to it without affecting other
	 * requests; context is not read.
	 */
	public static Map<String, String> createHeaderMap(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		return headers;
	}

	public static String getTimestamp(Context context) {
		// Posts an empty parameter string with no headers. The raw body is returned unparsed, or
		// "" when no response object came back.
		HttpResponse2 httpResponse = HttpClient2.request(context, "https://open.e.189.cn/openapi/special/getTimeStamp.do", null, "", null);
		return httpResponse != null ? httpResponse.body : "";
	}

	public static AuthResultBean networkAuth(Context context, String appid, final String userCapaId, final String phoneNumber, boolean qrdia, Network network) {
		String url = GatewayApi.networkAuthUrl;
		// The same key goes into the request and into parsing, so the reply is decoded with the
		// key generated for this particular request.
		final String responseKey = CryptoUtils2.generateResponseKey(userCapaId);
		final String requestParam = RequestParams.buildNetworkAuthParams(context, appid, userCapaId, phoneNumber, qrdia, responseKey, DeviceInfo2.getClientInfo(context), DeviceInfo2.getSystemInfo(context), DeviceIdProvider.getDeviceId(context));
		HttpResponse2 httpResponse = HttpClient2.request(context, url, GatewayApi.createHeaderMap(context), requestParam, network);
		ServerTimeSync.syncFromResponse(context, httpResponse);
		return ResponseParser.parseAuthResult(httpResponse, responseKey);
	}

	public static BaseResModel bindUserDevice(final Context context, final String appid, final String account, final String phone) {
		String url = GatewayApi.bindUserDeviceUrl;
		final String requestParam = RequestParams.buildBindDeviceParams(context, appid, account, phone);
		HttpResponse2 httpResponse = HttpClient2.request(context, url, GatewayApi.createHeaderMap(context), requestParam, null);
		// This call is parsed with parseBaseResponseRetry before the time sync, which is the
		// reverse of the order in the other calls; the result is then reported under the bind URL.
		final BaseResModel result = ResponseParser.parseBaseResponseRetry(httpResponse);
		ServerTimeSync.syncFromResponse(context, httpResponse);
		reportResult(context, appid, account, url, result, null);
		return result;
	}
}
