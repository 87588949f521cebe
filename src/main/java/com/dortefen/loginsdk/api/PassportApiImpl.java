/*
 * Builds and sends the account-service requests for profile upload, verification SMS, phone and
 * third-party binding, sensitive-operation checks and generic login or bind calls. Each method
 * fills a string map, usually with an RSA-encrypted device fingerprint under "security" and the
 * client type under "source", wraps it in a PassportRequest with the parser for its response type
 * and runs it through LoginApi.executeRequest. Most methods let request failures propagate, but
 * uploadAvatar turns a VolleyError into an error response and requestMap turns one into null. The
 * private helpers either encrypt JSON values field by field or fold them into a single signed
 * "security" value.
 */
package com.dortefen.loginsdk.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.factory.NetWorkFactory;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.login.network.toolbox.PassportRequest;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.parser.NameAvatarParser;
import com.dortefen.loginsdk.parser.PassportParser;
import com.dortefen.loginsdk.parser.VerifyNumberParser;
import com.dortefen.uc.RsaCryptService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class PassportApiImpl implements PassportApi {

    @Override
    public NameAvatarResponse uploadAvatar(@Nullable String nickname, @Nullable File faceFile, @Nullable int sex, @Nullable String birthday) {
        if (nickname == null && faceFile == null && sex == -1 && birthday == null) {
            return new NameAvatarResponse(-10, "参数不合法");
        }
        String url = LoginApiConstant.UPLOAD_USERINFO();
        Map<String, String> headers = new HashMap<>(1);
        //build request
        PassportRequest<NameAvatarResponse> request = new PassportRequest<>(1, url, headers, new NameAvatarParser());
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickName", nickname);
        }
        if (faceFile != null) {
            // A face file sets "uploadFaceType" to 2 and is attached as raw bytes under the
            // "facebyte" part name.
            params.put("uploadFaceType", "2");
            request.addFilePart("facebyte", faceFile.getName(), faceFile, "application/octet-stream");
        }
        // Both -1 and -2 keep sex out of the request, so a value such as 0 is sent as "0" while -2
        // is dropped.
        if (sex != -1 && sex != -2 && !TextUtils.isEmpty("" + sex)) {
            params.put("sex", "" + sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        // security and source are added after the optional fields, so they are always present even
        // when only one profile field is sent.
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));
        params.put("source", LoginSetting.clientType);
        request.setParams(params);
        try {
            return LoginApi.executeRequest(request);
        } catch (VolleyError volleyError) {
            LOGGER.log("volley request failed", volleyError);
            return new NameAvatarResponse(-11, "请求错误");
        }
    }

    @Override
    public PassportCommonBean requestMap(Map<String, String> map) {
        String url = LoginApiConstant.LOGOUT();

        Map<String, String> params = new HashMap<>(1);
        params.put("source", LoginSetting.clientType);
        params.put("jsonback", "true");
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));

        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(0, url, params, new PassportParser());
        try {
            return LoginApi.executeRequest(request);
        } catch (VolleyError volleyError) {
            LOGGER.log("volley request failed", volleyError);
        }
        return null;
    }

    @Override
    public VerifyMsgBean sendVerifyMessage(String source, String mobile, String code_type, String img_code_str, String img_code, String voice_code, int voice_type, ParamsModifier paramsModifier) throws Exception {
        String url = LoginApiConstant.GET_MOBILE_CODE();
        if (isSecCodeType(code_type)) {
            url = LoginApiConstant.GET_SEC_MOBILE_CODE();
        }
        String encryptMobile = RsaCryptService.encryptString(mobile + NetWorkFactory.getFingerPoint());

        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(img_code_str)) {
            map.put("source", source);
            map.put("rsakeyversion", "1");
            map.put("mobile", encryptMobile);
            map.put("codetype", code_type);
            map.put("validcodetype", "180");
            map.put("voicetype", voice_type + "");
            map.put("warnkey", voice_code);
        } else {
            map.put("source", source);
            map.put("rsakeyversion", "1");
            map.put("mobile", encryptMobile);
            map.put("codetype", code_type);
            map.put("validcode", img_code_str);
            map.put("validcodetype", "180");
            map.put("voicetype", voice_type + "");
            map.put("vcodekey", img_code);
            map.put("warnkey", voice_code);
        }
        // The modifier runs after every default field is set, so it can override or remove any of
        // them before the request is built.
        if (paramsModifier != null) {
            paramsModifier.modify(map);
        }
        PassportRequest<VerifyMsgBean> request = new PassportRequest<>(1, url, map, new VerifyNumberParser());
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean bindAccount(String mobile, String tokencode, String mobilecode, String warnkey) throws Exception {
        // Encrypts the mobile number with the fingerprint appended, the same way sendVerifyMessage
        // does. The token and SMS code are sent as given.
        String encryptMobile = RsaCryptService.encryptString(mobile + NetWorkFactory.getFingerPoint());
        String url = LoginApiConstant.GET_SEC_BIND_PHONE();
        Map<String, String> map = new HashMap<>();
        map.put("rsakeyversion", "1");
        map.put("source", LoginSetting.clientType);
        map.put("mobile", encryptMobile);
        map.put("tokencode", tokencode);
        map.put("mobilecode", mobilecode);
        map.put("warnkey", warnkey);
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, map, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean requestWithCookiePolicy(String url) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("source", LoginSetting.clientType);
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, params, new PassportParser());
        // Adds a cookie-policy header set to compatibility on top of the usual source and security
        // fields.
        request.addHeader("http.protocol.cookie-policy", "compatibility");
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean thirdBindAccount(String token) throws Exception {
        // The token is sent only in encrypted form, combined with the device fingerprint.
        String encryptToken = RsaCryptService.encryptString(token + NetWorkFactory.getFingerPoint());
        String url = LoginApiConstant.THIRD_BIND_ACCOUNT();
        Map<String, String> params = new HashMap<>();
        params.put("token", encryptToken);
        params.put("source", LoginSetting.clientType);
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean requestJson(String url, JSONObject jsonObject) throws Exception {
        Map<String, String> params = buildSecureParams(jsonObject);
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    /**
     * 敏感操作校验
     *
     * @param code      验证结果
     * @param sessionid 校验Session
     * @param facetype  face类型
     * @param ext       ext扩展字段 额外附加信息
     */
    @Override
    public PassportCommonBean checkCode(int code, String sessionid, String facetype, String ext) throws Exception {
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        String url = LoginApiConstant.SEC_CHECKOUT_FACE();

        Map<String, String> params = new HashMap<>();
        params.put("security", security);
        params.put("code", code + "");
        // Null or empty values are sent as empty strings, so all three keys are always present in
        // the request.
        params.put("sessionid", TextUtils.isEmpty(sessionid) ? "" : sessionid);
        params.put("facetype", TextUtils.isEmpty(facetype) ? "" : facetype);
        params.put("ext", TextUtils.isEmpty(ext) ? "" : ext);
        params.put("source", LoginSetting.clientType);

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean loginWithParams(String url, String method, JSONObject commomNeedEncodeParams, JSONObject customNeedEncodeParams, JSONObject customNoEncodeParams) throws Exception {
        // source and security are written after the caller's fields, so they replace any caller
        // value under those keys.
        Map<String, String> params = buildParams(commomNeedEncodeParams, customNeedEncodeParams, customNoEncodeParams);
        params.put("source", LoginSetting.clientType);
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));

        // The method string is compared ignoring case; "post" selects 1 and any other value,
        // including null, selects 0.
        PassportRequest<PassportCommonBean> request = new PassportRequest<>("POST".equalsIgnoreCase(method) ? 1 : 0, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    @Override
    public PassportCommonBean bindWithParams(String url, String method, JSONObject commomNeedEncodeParams, JSONObject customNeedEncodeParams, JSONObject customNoEncodeParams) throws Exception {
        Map<String, String> params = buildParams(commomNeedEncodeParams, customNeedEncodeParams, customNoEncodeParams);
        // Unlike loginWithParams, a caller-supplied source is kept here, while main_source always
        // carries the client type.
        if (!params.containsKey("source")) {
            params.put("source", LoginSetting.clientType);
        }
        params.put("main_source", LoginSetting.clientType);
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));

        PassportRequest<PassportCommonBean> request = new PassportRequest<>("POST".equalsIgnoreCase(method) ? 1 : 0, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    /**
     * Merges three optional JSON objects into one map. Values from the first are encrypted with
     * the fingerprint appended, values from the second are encrypted alone, and values from the
     * third are copied unchanged. A later group overwrites an earlier one when keys repeat.
     */
    private Map<String, String> buildParams(JSONObject commomNeedEncodeParams, JSONObject customNeedEncodeParams, JSONObject customNoEncodeParams) {
        Map<String, String> params = new HashMap<>();
        try {
            if (commomNeedEncodeParams != null) {
                for (Iterator<String> iter = commomNeedEncodeParams.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = commomNeedEncodeParams.getString(key);
                    params.put(key, RsaCryptService.encryptString(value + NetWorkFactory.getFingerPoint()));
                }
            }

            if (customNeedEncodeParams != null) {
                for (Iterator<String> iter = customNeedEncodeParams.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = customNeedEncodeParams.getString(key);
                    params.put(key, RsaCryptService.encryptString(value));
                }
            }

            if (customNoEncodeParams != null) {
                for (Iterator<String> iter = customNoEncodeParams.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = customNoEncodeParams.getString(key);
                    params.put(key, value);
                }
            }
        } catch (Exception webE) {
            LOGGER.d("webHttpsRequest", "request-error");
        }
        return params;
    }


    @Override
    public PassportCommonBean requestWithSecurity(String url) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, params, new PassportParser());
        return LoginApi.executeRequest(request);
    }

    /**
     * Non-pass-through values are joined in the iterator's order, each followed by a full-width
     * '＃'. The fingerprint is appended to that string and the whole string is encrypted into
     * "security". For values "x" then "y", the encrypted text is "x＃y＃" followed by the
     * fingerprint. Because key order changes the result, the server must read the values in the
     * same order.
     */
    private Map<String, String> buildSecureParams(JSONObject jsonObject) throws Exception {
        StringBuilder allParams = new StringBuilder();
        Iterator<String> iterator = jsonObject.keys();
        Map<String, String> params = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.getString(key);
            // Pass-through keys are sent as plain fields and do not take part in the signed
            // "security" string.
            if (isPassThroughKey(key)) {
                //传给后台 不加签名
                params.put(key, value);
                LOGGER.d("VolleyAPI2-module", value);
            } else {
                allParams.append(value);
                allParams.append("＃");
            }
        }
        allParams.append(NetWorkFactory.getFingerPoint());
        params.put("security", RsaCryptService.encryptString(allParams.toString()));
        params.put("source", LoginSetting.clientType);
        return params;
    }

    /**
     * Lists the six keys that buildSecureParams copies into the request unchanged.
     */
    private boolean isPassThroughKey(String key) {
        return "model".equals(key)
                || "ask".equals(key)
                || "auth".equals(key)
                || "sign".equals(key)
                || "info".equals(key)
                || "saltlen".equals(key);
    }

    /**
     * A null or empty code type counts as non-secure, so the plain SMS endpoint is used.
     */
    private boolean isSecCodeType(String code_type) {
        if (TextUtils.isEmpty(code_type)) {
            return false;
        } else {
            return code_type.equals("5") || code_type.equals("6") || code_type.equals("15");
        }
    }
}
