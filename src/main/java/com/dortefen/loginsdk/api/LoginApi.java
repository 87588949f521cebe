/*
 * Builds and sends the login SDK's account-service calls. These cover login by password, SMS code
 * or third-party code, registration, password reset, warning removal, binding and unbinding,
 * captcha images, profile updates and identity checks. Most public methods fill a string map of
 * form fields and RSA-encrypt secrets with the value of NetWorkFactory.getFingerPoint() appended.
 * An optional ParamsModifier may then edit the map before it is wrapped in a PassportRequest whose
 * parser turns the reply into a bean. Every request runs on the RequestQueue held by
 * NetWorkFactory and returns the parsed bean directly, so each call waits for its response.
 * Login-style calls copy the request's cookies onto a non-null result, and the last group of
 * methods only forwards to ApiProvider.
 */
package com.dortefen.loginsdk.api;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.ProfileEditController;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.login.network.factory.NetWorkFactory;
import com.dortefen.loginsdk.login.network.toolbox.FormRequest;
import com.dortefen.loginsdk.login.network.toolbox.PassportRequest;
import com.dortefen.loginsdk.login.network.toolbox.RequestQueue;
import com.dortefen.loginsdk.login.network.toolbox.RequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AvatarUploadBean;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.BindBean;
import com.dortefen.loginsdk.model.CoinTaskBean;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.model.exception.CommException;
import com.dortefen.loginsdk.parser.AuthInfoParser;
import com.dortefen.loginsdk.parser.BasicInfoParser;
import com.dortefen.loginsdk.parser.OauthCookieParser;
import com.dortefen.loginsdk.parser.PassportParser;
import com.dortefen.loginsdk.parser.RegParser;
import com.dortefen.loginsdk.parser.RetrievePasswordParser;
import com.dortefen.loginsdk.parser.SaveFaceAndNicknameParser;
import com.dortefen.loginsdk.parser.TaskParser;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.upload.FormPart;
import com.dortefen.loginsdk.utils.ImageLoaderUtils;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.UrlUtils;
import com.dortefen.uc.RsaCryptService;
import com.dortefen.wblog.WLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录服务的接口请求
 */
public class LoginApi {

    private static final String TAG = "LoginApi";

    /**
     * The queue is looked up again on every call rather than cached, so each request uses whatever
     * client NetWorkFactory holds at that moment.
     */
    private static RequestQueue getRequestQueue() {
        return NetWorkFactory.getInstance().getRequestClient();
    }

    /**
     * Reads the signed-in user's profile. The aemi argument goes as "imei", the passport base URL
     * as "requesturl", a fixed pipe-separated list as "params" and the encrypted fingerprint as
     * "security". BasicInfoParser builds the bean, which gets this request's cookies when it is
     * non-null; a null result is returned unchanged.
     */
    public static UserInfoBean getUserInfo(String aemi) throws CommException, IOException, VolleyError {
        String oauthtokenUrl = LoginApiConstant.GET_USER_INFO();
        BasicNameValuePair basic[] = {new BasicNameValuePair("source", LoginSetting.clientType),
                new BasicNameValuePair("imei", aemi),
                new BasicNameValuePair("requesturl", LoginSetting.passportBaseUrl),
                new BasicNameValuePair("params", "1000|1001|1002|2001|2002|2003|2005|2006"),
                new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))};

        //获取user交互的请求
        PassportRequest<UserInfoBean> request = new PassportRequest<>(0, oauthtokenUrl, RequestUtils.pairsToMap(basic), new BasicInfoParser());
        UserInfoBean userInfoBean = getRequestQueue().execute(request);

        if (userInfoBean != null) {
            userInfoBean.setCookies(request.getCookies());
        }
        return userInfoBean;
    }

    /**
     * Removes an account warning once the user proves ownership with password and SMS code. The
     * password is never sent on its own: it is joined to the mobile with the full-width '＃' and
     * the fingerprint is appended before RSA encryption. For example, mobile "m" and password "p"
     * encrypt "m＃p" followed by the fingerprint.
     */
    public static PassportCommonBean verifyWarnRemoval(String password, String mobile, String mobileCode, String warnKey, String tokencode,
                                                       String validCode, String vCodeKey, ParamsModifier paramsModifier) throws CommException, IOException, VolleyError {
        WLog.saveUserInfo(mobile);
        String warnRemoveUrl = LoginApiConstant.WARN_REMOVE();

        String mobileAndPassword = mobile + "＃" + password;
        String secretkey = RsaCryptService.encryptString(mobileAndPassword + NetWorkFactory.getFingerPoint());
        // Only whether the key is empty is logged, never the key itself.
        LOGGER.d("PassportCommonBean", "secretkey empty = " + TextUtils.isEmpty(secretkey));
        Map<String, String> params = new HashMap<>();
        // A null or empty encryption result is still sent as an empty secretkey, so the field is
        // present on every call.
        if (!TextUtils.isEmpty(secretkey)) {
            params.put("secretkey", secretkey);
        } else {
            params.put("secretkey", "");
        }
        params.put("warnkey", warnKey);
        params.put("tokencode", tokencode);
        params.put("mobilecode", mobileCode);
        params.put("source", LoginSetting.clientType);
        params.put("rsakeyversion", "1");
        // The three captcha fields travel together and only when a code was typed; vCodeKey is
        // then sent as given, even if empty.
        if (!TextUtils.isEmpty(validCode)) {
            params.put("validcode", validCode);
            params.put("vcodekey", vCodeKey);
            params.put("validcodetype", "200");
        }
        // The modifier runs after every field is in place, so it can overwrite or remove any of
        // them, secretkey included.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, warnRemoveUrl, params, new PassportParser());
        PassportCommonBean passportCommonBean = getRequestQueue().execute(request);

        // Cookies from the response are attached for the caller to keep the session; a null result
        // skips this and is returned as null.
        if (passportCommonBean != null) {
            passportCommonBean.setCookies(request.getCookies());
        }
        return passportCommonBean;
    }


    /**
     * Confirms the phone for warning removal using the SMS code. Only mobile plus fingerprint is
     * encrypted. Unlike loginByMobile and mobileAuth, an empty encryption result here becomes an
     * empty mobile field instead of falling back to the plain number.
     */
    public static PassportCommonBean verifyTelRemoval(String warnkey, String tokencode, String mobile, String mobileCode,
                                                      String validcode, String vcodekey, ParamsModifier paramsModifier) throws VolleyError {
        WLog.saveUserInfo(mobile);
        String verifyTelRemovalUrl = LoginApiConstant.TEL_VERIFY_REMOVE();

        String mobileEncrypt = RsaCryptService.encryptString(mobile + NetWorkFactory.getFingerPoint());
        LOGGER.d("PassportCommonBean", "mobileEncrypt = " + mobileEncrypt);
        if (TextUtils.isEmpty(mobileEncrypt)) {
            mobileEncrypt = "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("warnkey", warnkey);
        params.put("tokencode", tokencode);
        params.put("mobile", mobileEncrypt);
        params.put("mobilecode", mobileCode);
        params.put("source", LoginSetting.clientType);
        params.put("rsakeyversion", "1");
        if (!TextUtils.isEmpty(validcode)) {
            params.put("validcode", validcode);
            params.put("vcodekey", vcodekey);
            params.put("validcodetype", "200");
        }

        // Applied after all fields, so the modifier's values win over the ones set above.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, verifyTelRemovalUrl, params, new PassportParser());
        PassportCommonBean passportCommonBean = getRequestQueue().execute(request);

        if (passportCommonBean != null) {
            passportCommonBean.setCookies(request.getCookies());
        }
        return passportCommonBean;
    }

    /**
     * 根据用户输入的用户名密码登录
     *
     * @param username 用户名
     * @param password 用户密码
     * @param Remember 是否记住密码
     */
    public static PassportCommonBean loginByUsername(String username, String password, boolean Remember, String validcode,
                                                     String vcodekey, ParamsModifier paramsModifier)
            throws CommException, IOException, VolleyError {
        WLog.saveUserInfo(username);

        // Password login: fields are built first, the caller's modifier runs, and the password is
        // encrypted last by putEncryptedPassword.
        RequestQueue rq = getRequestQueue();
        String loginUrl = LoginApiConstant.LOGIN();

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // isremember is always sent, as the literal "true" or "false".
        if (Remember) {
            params.put("isremember", "true");
        } else {
            params.put("isremember", "false");
        }

        // validcode and vcodekey are checked separately, each sent only when non-empty, while
        // validcodetype is sent on every call even without a captcha.
        if (!TextUtils.isEmpty(validcode)) {
            params.put("validcode", validcode);
        }
        if (!TextUtils.isEmpty(vcodekey)) {
            params.put("vcodekey", vcodekey);
        }
        params.put("validcodetype", "200");

        // Because the modifier runs before the password step, putEncryptedPassword afterwards
        // overwrites any password, vptype, rsakeyversion or source the modifier put in.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        // The same map comes back with the encrypted password in it. If encryption yields nothing,
        // only an empty password is added, and this request then carries no source field at all.
        params = putEncryptedPassword(params, password);
        PassportRequest<PassportCommonBean> request = new PassportRequest(1, loginUrl, params, new PassportParser());
        request.addHeader("http.protocol.cookie-policy", "compatibility");
        PassportCommonBean passportCommonBean = rq.execute(request);
        // Cookies go onto a non-null result so the login session can be stored by the caller.
        if (passportCommonBean != null) {
            passportCommonBean.setCookies(request.getCookies());
        }
        return passportCommonBean;
    }

    /**
     * 通过手机号码登录
     *
     * @param mobile     手机号码
     * @param mobileCode 短信验证码
     * @param token      token
     */
    public static PassportCommonBean loginByMobile(String mobile, String mobileCode, String token, String validcode,
                                                   String vcodekey, ParamsModifier paramsModifier) throws CommException,
            IOException, VolleyError {
        WLog.saveUserInfo(mobile);
        String loginByMobileUrl = LoginApiConstant.LOGIN_BY_MOBILE();
        // What gets encrypted here is the mobile number with the fingerprint appended. The names
        // say password, but the encrypted value is sent under "mobile".
        String pwd = mobile + NetWorkFactory.getFingerPoint();
        String passwordEncrypt = RsaCryptService.encryptString(pwd);

        Map<String, String> params = new HashMap<>();
        params.put("source", LoginSetting.clientType);
        // Falls back to the plain mobile number when encryption returns null or empty, so a mobile
        // field is sent on every call.
        if (!TextUtils.isEmpty(passwordEncrypt)) {
            params.put("mobile", passwordEncrypt);
        } else {
            params.put("mobile", mobile);
        }
        params.put("mobilecode", mobileCode);
        params.put("tokencode", token);
        params.put("rsakeyversion", "1");
        if (!TextUtils.isEmpty(validcode)) {
            params.put("validcode", validcode);
        }
        if (!TextUtils.isEmpty(vcodekey)) {
            params.put("vcodekey", vcodekey);
        }
        // Sent on every call, like in loginByUsername, whether or not a captcha is included.
        params.put("validcodetype", "200");

        // The modifier runs after all fields, so it can replace the encrypted mobile or the
        // captcha values.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, loginByMobileUrl, params, new PassportParser());
        PassportCommonBean passportCommonBean = getRequestQueue().execute(request);
        if (passportCommonBean != null) {
            passportCommonBean.setCookies(request.getCookies());
        }
        return passportCommonBean;
    }

    public static LoginAuthenticationBean getAuthImage(String appToken, String vcodeKey) throws CommException, IOException {
        // Passes an empty secCode. Since isSecCodeRequired ignores its argument, the result is the
        // same as calling getAuthImageWithCode with any code.
        return getAuthImageWithCode(appToken, vcodeKey, "");
    }

    /**
     * Loads a captcha picture instead of calling the JSON API. The fields are URL-encoded onto the
     * captcha URL and the image is fetched through ImageLoaderUtils. Note that "source" comes from
     * appToken here, not LoginSetting.clientType. A bitmap is wrapped in a
     * LoginAuthenticationBean; when the loader gives none, the method returns null and never
     * throws VolleyError.
     */
    public static LoginAuthenticationBean getAuthImageWithCode(String appToken, String vcodeKey, String secCode)
            throws CommException, IOException {

        String authCodeUrl = LoginApiConstant.GET_VALID_CODE();
        // isSecCodeRequired returns true for every input, so GET_SEC_VALID_CODE replaces
        // GET_VALID_CODE on every call.
        if (isSecCodeRequired(secCode)) {
            authCodeUrl = LoginApiConstant.GET_SEC_VALID_CODE();
        }
        LOGGER.d("getImageAuthenticationUrl", "url = " + authCodeUrl);

        HashMap<String, String> params = new HashMap<>();
        params.put("source", appToken);
        params.put("vcodekey", vcodeKey);
        params.put("validcodetype", "200");
        params.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));
        // Parameters go into the query string because the image loader receives only a URI; the
        // encrypted fingerprint travels there too.
        String url = UrlUtils.addEncodedParams(authCodeUrl, params);

        final Uri uri = Uri.parse(url);
        final Bitmap bitmap = ImageLoaderUtils.getInstance().fetchUri(uri, false);
        if (bitmap != null) {
            LoginAuthenticationBean bean = new LoginAuthenticationBean();
            bean.setBitmap(bitmap);
            return bean;
        }

        return null;
    }

    /**
     * @param mobile      #手机号
     * @param mobilecode  #验证码
     * @param password    #密码
     * @param tokencode   #Token
     * @param username    #用户名（非必填）
     * @param validCode   #图形验证码（非必填）
     * @param vCodeKey    #图形验证码Key（非必填）
     * @param paramsModifier #自定义字段（非必填）
     * @return PassportBean
     * @throws CommException 自定义异常
     */
    public static PassportBean register(String client_type, String mobile, String mobilecode,
                                        String password, String tokencode, @Nullable String username, String validCode, String vCodeKey, ParamsModifier paramsModifier)
            throws CommException, IOException, VolleyError {
        WLog.saveUserInfo(mobile);

        String registerUrl = LoginApiConstant.REGISTER();
        // Same secret scheme as verifyWarnRemoval: mobile, '＃', password, then fingerprint,
        // RSA-encrypted into secretkey. Here the result is put without an emptiness check.
        String mobileAndPassword = mobile + "＃" + password;
        String secretkey = RsaCryptService.encryptString(mobileAndPassword + NetWorkFactory.getFingerPoint());

        Map<String, String> params = new HashMap<>();
        params.put("source", client_type);
        params.put("mobilecode", mobilecode);
        params.put("rsakeyversion", "1");
        params.put("tokencode", tokencode);
        params.put("secretkey", secretkey);
        // Only null leaves username out; an empty string is still sent.
        if (username != null) {
            params.put("username", username);
        }

        // Unlike most methods here, the modifier runs before the captcha fields. A typed captcha
        // therefore overrides any validcode, validcodetype or vcodekey the modifier set.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        if (!TextUtils.isEmpty(validCode)) {
            params.put("validcode", validCode);
            params.put("validcodetype", "200");
            params.put("vcodekey", vCodeKey);
        }

        // RegParser builds a PassportBean, which receives the request's cookies like the login
        // calls do.
        PassportRequest<PassportBean> request = new PassportRequest<>(1, registerUrl, params, new RegParser());
        request.addHeader("http.protocol.cookie-policy", "compatibility");
        PassportBean passportBean = getRequestQueue().execute(request);
        if (passportBean != null) {
            passportBean.setCookies(request.getCookies());
        }
        return passportBean;
    }

    /**
     * 绑定安全原型页
     *
     * @param url
     * @param token
     * @param ts
     * @param refer
     */
    public static BindBean bindThirdAccount(String url, String token, String ts, String refer)
            throws CommException, IOException, VolleyError {

        // Posts to the caller-given URL and treats ts as a password. putEncryptedPassword encrypts
        // it with the fingerprint and also adds vptype, rsakeyversion and source. checksafety is
        // always "true".
        HashMap<String, String> parammap = new HashMap<>();
        parammap.put("token", token);
        parammap.put("refer", refer);
        parammap.put("checksafety", "true");

        // This constructor takes no method code, unlike most calls here, and prepare() is called
        // before execute. OauthCookieParser turns the reply into a BindBean.
        PassportRequest<BindBean> request = new PassportRequest<>(url, putEncryptedPassword(parammap, ts), new OauthCookieParser());
        request.addHeader("http.protocol.cookie-policy", "compatibility");
        request.prepare();
        BindBean bindBean = getRequestQueue().execute(request);
        LOGGER.d("APPAPI", "bindbean = " + bindBean);


        if (bindBean != null) {
            //确认密码页返回的绑定提示置为0
            if ("1".equals(bindBean.getBindHint())) {
                // Only a hint of exactly "1" is changed, and only when url is non-null and
                // contains that confirm-password path. Any other URL keeps the server's value.
                // Cookies are attached whether or not the hint changed.
                if (url != null && url.contains("passport.account-service.example/app/confirmPsw")) {
                    bindBean.setBindHint("0");
                }
            }
            bindBean.setCookies(request.getCookies());
        }
        return bindBean;
    }

    /**
     * 重置密码
     * 密码使用ＲＳＡ２加密
     *
     * @param mobile     注册时填写的手机号
     * @param password   新密码
     * @param mobilecode 验证码
     * @param tokencode  tokencode
     * @return PassportCommonBean 对象
     */
    public static PassportCommonBean resetPassword(String mobile, String password, String mobilecode, String tokencode,
                                                   String valid_code, String vcodekey, ParamsModifier paramsModifier) throws CommException, IOException, VolleyError {
        WLog.saveUserInfo(mobile);

        String resetpwdUrl = LoginApiConstant.RESET_PWD();
        //### 生成新密码密钥
        String mobileAndPassword = mobile + "＃" + password;
        // The new password is joined to the mobile with '＃' and the fingerprint is appended before
        // encryption, the same layout register uses.
        String secretkey = RsaCryptService.encryptString(mobileAndPassword + NetWorkFactory.getFingerPoint());

        Map<String, String> params = new HashMap<>();
        params.put("mobilecode", mobilecode);
        params.put("tokencode", tokencode);
        params.put("secretkey", secretkey);
        params.put("vptype", "RSA2");
        params.put("rsakeyversion", "1");
        params.put("source", LoginSetting.clientType);

        // The captcha group is sent only when valid_code is non-empty; vcodekey is then sent
        // unchecked.
        if (!TextUtils.isEmpty(valid_code)) {
            params.put("validcode", valid_code);
            params.put("vcodekey", vcodekey);
            params.put("validcodetype", "200");
        }

        // The modifier sees the complete map, including secretkey and vptype, and can change them.
        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        // RetrievePasswordParser reads the reply, and no cookies are attached to the returned
        // bean.
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, resetpwdUrl, params, new RetrievePasswordParser());
        return getRequestQueue().execute(request);
    }


    /**
     * Confirms the password during a third-party binding. ts plus fingerprint is encrypted into
     * "password". The captcha and warnkey fields are sent as given, with no emptiness checks, and
     * then the modifier may edit the map. No cookies are attached to the result.
     */
    public static PassportCommonBean confirmThirdPassword(String token, String ts, String validcode, String vcodekey, String warnkey, ParamsModifier paramsModifier)
            throws CommException, IOException, VolleyError {
        String third_ConfirmpswUrl = LoginApiConstant.THIRD_CONFIRMPSW();

        String formatedPassword = ts + NetWorkFactory.getFingerPoint();
        String passwordEncrypt = RsaCryptService.encryptString(formatedPassword);

        BasicNameValuePair[] basic = {new BasicNameValuePair("source", LoginSetting.clientType),
                new BasicNameValuePair("token", token),
                new BasicNameValuePair("password", passwordEncrypt),
                new BasicNameValuePair("validcode", validcode),
                new BasicNameValuePair("vcodekey", vcodekey),
                new BasicNameValuePair("warnkey", warnkey),
                new BasicNameValuePair("rsakeyversion", "1")
        };

        Map<String, String> params = RequestUtils.pairsToMap(basic);

        if (paramsModifier != null) {
            paramsModifier.modifyParams(params);
        }

        PassportRequest<PassportCommonBean> request = new PassportRequest(1, third_ConfirmpswUrl, params, new PassportParser());
        return getRequestQueue().execute(request);
    }

    /**
     * 保存头像和昵称信息
     *
     * @param uploadFaceType 头像类型（未使用，有faceUrl时固定传1）
     * @param nickName       昵称
     * @param faceUrl        头像url，为空时只更新昵称
     * @param source         客户端标记
     */
    public static AvatarUploadBean updateUserInfo(int uploadFaceType, String nickName, String faceUrl, String source)
            throws CommException, IOException, VolleyError {

        BasicNameValuePair[] basic;
        // StringUtils2.isEmpty picks the field set. With a face URL, the posted uploadFaceType is
        // always the literal "1", whatever int was passed.
        if (StringUtils2.isEmpty(faceUrl)) {
            basic = new BasicNameValuePair[]{new BasicNameValuePair("source", source),
                    new BasicNameValuePair("nickName", nickName),
                    new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))
            };
        } else {
            basic = new BasicNameValuePair[]{new BasicNameValuePair("source", source),
                    new BasicNameValuePair("nickName", nickName),
                    new BasicNameValuePair("uploadFaceType", "1"),
                    new BasicNameValuePair("faceUrl", faceUrl),
                    new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))};
        }

        // Posts to ProfileEditController.UPLOAD_URL rather than a LoginApiConstant URL;
        // SaveFaceAndNicknameParser reads the reply.
        PassportRequest<AvatarUploadBean> request = new PassportRequest<>(1, ProfileEditController.UPLOAD_URL, RequestUtils.pairsToMap(basic), new SaveFaceAndNicknameParser());
        return getRequestQueue().execute(request);
    }

    /**
     * Sends only source and the encrypted fingerprint, with no user token among the fields. The
     * cookie-policy header is added, but no cookies are copied onto the result.
     */
    public static PassportCommonBean checkPpu() throws CommException, IOException, VolleyError {
        String checkPPU = LoginApiConstant.CHECK_PPU();
        BasicNameValuePair[] basic = {new BasicNameValuePair("source", LoginSetting.clientType),
                new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))
        };
        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, checkPPU, RequestUtils.pairsToMap(basic), new PassportParser());
        request.addHeader("http.protocol.cookie-policy", "compatibility");
        return getRequestQueue().execute(request);
    }


    /**
     * 上传头像和昵称
     * 带二进制流
     *
     * @param params 表单参数
     * @param part   头像文件
     */
    public static AvatarUploadBean uploadFaceAndNickname(Map<String, String> params, FormPart part) throws VolleyError {
        // The request's own fields hold only security. The caller's params and the file are added
        // as multipart parts, so every other field comes from params.
        String nickNameUrl = LoginApiConstant.UPLOAD_FACE_AND_NICKNAME_B();
        BasicNameValuePair[] basic = {new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))};
        PassportRequest<AvatarUploadBean> request = new PassportRequest<>(1, nickNameUrl, RequestUtils.pairsToMap(basic), new SaveFaceAndNicknameParser());
        request.addMultipartParams(params);
        // File name, part name and file are taken from the FormPart, and the last argument is
        // passed as null.
        request.addMultipartFile(part.getFileName(), part.getName(), part.getFile(), null);
        return getRequestQueue().execute(request);
    }

    /**
     * Runs any caller-built FormRequest on the same queue, for calls this class has no method of
     * its own for.
     */
    public static <T> T executeRequest(FormRequest<T> request) throws VolleyError {
        return getRequestQueue().execute(request);
    }

    /**
     * Gateway login: sessionid, data and appid go out with the encrypted fingerprint. The captcha
     * fields are included without emptiness checks, and the modifier may edit the map afterwards.
     * No cookies are attached.
     */
    public static PassportCommonBean gatewayLogin(String sessionId, String data, String appId, String validcode,
                                                  String vCodeKey, ParamsModifier paramsModifier) throws VolleyError {
        String ursUrl = LoginApiConstant.GATEWAY_LOGIN();
        BasicNameValuePair[] basicNameValuePairs =
                new BasicNameValuePair[]{new BasicNameValuePair("source", LoginSetting.clientType),
                        new BasicNameValuePair("sessionid", sessionId),
                        new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint())),
                        new BasicNameValuePair("appid", appId),
                        new BasicNameValuePair("data", data),
                        new BasicNameValuePair("appid", appId),
                        new BasicNameValuePair("validcode", validcode),
                        new BasicNameValuePair("vcodekey", vCodeKey)};
        Map<String, String> parameters = RequestUtils.pairsToMap(basicNameValuePairs);
        if (paramsModifier != null) {
            paramsModifier.modifyParams(parameters);
        }
        PassportRequest<PassportCommonBean> request =
                new PassportRequest<>(1, ursUrl, parameters, new PassportParser());
        return getRequestQueue().execute(request);
    }

    /**
     * taskId becomes the last path segment of a fixed task URL; for example, 7 gives a URL ending
     * in "/doTask/7". The field map is null, the constructor takes no method code, and TaskParser
     * builds a CoinTaskBean.
     */
    public static CoinTaskBean getTaskScore(int taskId) throws CommException, IOException, VolleyError {
        LOGGER.d("testdev", "getTaskScore");
        String requestUrl = "http://pmall.mall-service.example/pointservice/doTask/" + taskId;
        LOGGER.d("CoinTask", "url = " + requestUrl);

        PassportRequest<CoinTaskBean> request = new PassportRequest<>(requestUrl, null, new TaskParser());
        return getRequestQueue().execute(request);
    }

    public static PassportCommonBean bindChangeByLogin(String type, String token)
            throws CommException, IOException, VolleyError {
        // type is joined onto THIRD_BIND_CHANGE_BY_LOGIN as a path segment.
        String url = UrlUtils.joinPath(LoginApiConstant.THIRD_BIND_CHANGE_BY_LOGIN(), type);
        // The token is encrypted with the fingerprint appended, while "security" encrypts the
        // fingerprint alone.
        String encryptToken = RsaCryptService.encryptString(token + NetWorkFactory.getFingerPoint());

        BasicNameValuePair[] basicNameValuePairs =
                new BasicNameValuePair[]{new BasicNameValuePair("source", LoginSetting.clientType),
                        new BasicNameValuePair("token", encryptToken),
                        new BasicNameValuePair("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()))};
        Map<String, String> parameters = RequestUtils.pairsToMap(basicNameValuePairs);

        PassportRequest<PassportCommonBean> request =
                new PassportRequest<>(1, url, parameters, new PassportParser());
        return getRequestQueue().execute(request);
    }


    /**
     * Shared by loginFromSinaQQ, loginFromWX and loginFromAccountAccess. Fields are built in two
     * steps: the credential depends on oauthType, then the URL and app-id key depend on action.
     * openID and code are handed to WLog before anything else.
     */
    private static PassportCommonBean oauthLogin(String action, String oauthType, String code, String userName, String token, String openID, String appId) throws VolleyError {
        WLog.saveUserInfo(openID, code);
        String url = "";
        HashMap<String, String> requestParams = new HashMap<>();


        //1.处理特殊参数
        if (("weixin".equalsIgnoreCase(oauthType) || "accountAccess".equalsIgnoreCase(oauthType))) {
            requestParams.put("code", RsaCryptService.encryptString(code + NetWorkFactory.getFingerPoint()));
        } else if ("qq".equalsIgnoreCase(oauthType) || "sina".equalsIgnoreCase(oauthType)) {
            String infO = userName + "＃" + token + "＃" + openID + NetWorkFactory.getFingerPoint();
            requestParams.put("info", RsaCryptService.encryptString(infO));
        }

        //2.Action :登录或者绑定
        if (action.equalsIgnoreCase("login")) {
            url = UrlUtils.joinPath(LoginApiConstant.THIRD_OAUTH_LOGIN_V2(), oauthType);
            requestParams.put("appId", appId);
        } else if (action.equalsIgnoreCase("bind")) {
            url = UrlUtils.joinPath(LoginApiConstant.THIRD_OAUTH_BIND(), oauthType);
            requestParams.put("appid", appId);
        }

        // source and resultFormat "0" are sent for every action and type.
        requestParams.put("source", LoginSetting.clientType);
        requestParams.put("resultFormat", "0");

        PassportRequest<PassportCommonBean> request = new PassportRequest<>(1, url, requestParams, new PassportParser());
        PassportCommonBean bean = getRequestQueue().execute(request);

        // Cookies go onto a non-null result so a third-party login keeps its session like the
        // other logins.
        if (bean != null) {
            bean.setCookies(request.getCookies());
        }

        return bean;
    }

    //QQ，sina登录
    public static PassportCommonBean loginFromSinaQQ(String oauthtype, String userName, String usToken,
                                                     String usID, String appId, String action) throws CommException, IOException, VolleyError {
        LOGGER.d("SINALOGIN", "loginFromSinaQQ");
        // code is passed as null. The qq and sina branch never reads code, so only userName,
        // usToken and usID form the encrypted info.
        return oauthLogin(action, oauthtype, null, userName, usToken, usID, appId);
    }

    public static PassportCommonBean loginFromWX(String value, String action)
            throws CommException, IOException, VolleyError {
        LOGGER.d("WXLOGIN", "loginFromWX");
        // value is the authorization code. WXAuthBridge.getOpenId() fills the app id field, not
        // openID, so WLog receives a null openID here.
        return oauthLogin(action, "weixin", value, null, null, null, WXAuthBridge.getOpenId());
    }

    public static PassportCommonBean loginFromAccountAccess(String value, String appId)
            throws VolleyError {
        LOGGER.d("AccountAccess", "loginFromAccountAccess");
        // action is fixed to "login", so this path always uses the V2 login URL and the "appId"
        // key.
        return oauthLogin("login", "accountAccess", value, null, null, null, appId);
    }


    public static PassportCommonBean unbindThirdAccount(String type)
            throws CommException, IOException, VolleyError {
        // Case-insensitive normalization: any case of "qq" becomes "qq", "wechat" or "weixin"
        // becomes "weixin", and "sina" becomes "sina". For example, "WeChat" matches "WECHAT" and
        // the URL ends in "weixin". Any other value is used unchanged as the path segment.
        if (type.equalsIgnoreCase("QQ") || type.equalsIgnoreCase("qq")) {
            type = "qq";
        }

        if (type.equalsIgnoreCase("WECHAT") || type.equalsIgnoreCase("WEIXIN") || type.equalsIgnoreCase("weixin")) {
            type = "weixin";
        }
        if (type.equalsIgnoreCase("SINA")) {
            type = "sina";
        }

        // Only the fingerprint is encrypted; nothing identifying the bound account is sent besides
        // the type in the URL.
        String encryptSecurity = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        String url = UrlUtils.joinPath(LoginApiConstant.THIRD_UNBIND(), type);


        BasicNameValuePair[] basicNameValuePairs =
                new BasicNameValuePair[]{new BasicNameValuePair("source", LoginSetting.clientType),
                        new BasicNameValuePair("security", encryptSecurity)};
        Map<String, String> parameters = RequestUtils.pairsToMap(basicNameValuePairs);

        PassportRequest<PassportCommonBean> request =
                new PassportRequest<>(1, url, parameters, new PassportParser());
        return getRequestQueue().execute(request);
    }

    //V2接口绑定第三方
    public static PassportCommonBean bindThirdAccountV2(String type, String info, String token) throws VolleyError {

        // type is the path segment, and info plus fingerprint is encrypted into the "token" field.
        // The caller's token goes unencrypted as "userToken", and no security field is sent.
        String url = UrlUtils.joinPath(LoginApiConstant.THIRD_BIND_V2(), type);

        HashMap<String, String> parammap = new HashMap<>();
        parammap.put("token", RsaCryptService.encryptString(info + NetWorkFactory.getFingerPoint()));
        parammap.put("source", LoginSetting.clientType);
        parammap.put("userToken", token);
        parammap.put("resultFormat", "0");

        PassportRequest<PassportCommonBean> request =
                new PassportRequest<>(1, url, parammap, new PassportParser());
        return getRequestQueue().execute(request);
    }

    //刷新微信code接口
    public static PassportCommonBean updateWxCode(String code) throws CommException, IOException, VolleyError {
        // The new code is encrypted with the fingerprint into "info". appId again comes from
        // WXAuthBridge.getOpenId(), as in loginFromWX.
        String encodeInfo = RsaCryptService.encryptString(code + NetWorkFactory.getFingerPoint());
        String url = LoginApiConstant.UPDATE_WX_CODE();

        BasicNameValuePair[] basicNameValuePairs =
                new BasicNameValuePair[]{new BasicNameValuePair("source", LoginSetting.clientType),
                        new BasicNameValuePair("info", encodeInfo),
                        new BasicNameValuePair("appId", WXAuthBridge.getOpenId())};
        Map<String, String> parameters = RequestUtils.pairsToMap(basicNameValuePairs);

        PassportRequest<PassportCommonBean> request =
                new PassportRequest<>(1, url, parameters, new PassportParser());
        return getRequestQueue().execute(request);
    }


    public static NameAvatarResponse uploadAvatar(String source, File file, int faceType, String token) {
        // This and the following wrappers only forward to the ApiProvider singleton, which builds
        // and parses those requests itself.
        return ApiProvider.getInstance().uploadAvatar(source, file, faceType, token);
    }

    public static PassportCommonBean postCommonRequest(Map<String, String> map) {
        return ApiProvider.getInstance().requestMap(map);
    }

    public static VerifyMsgBean sendVerifyMsg(String source, String mobile, String tokenCode,
                                              String validCode, String vCodeKey,
                                              String verifyType, int isAgreement,
                                              ParamsModifier paramsModifier) throws Exception {
        return ApiProvider.getInstance().sendVerifyMessage(source, mobile, tokenCode, validCode, vCodeKey, verifyType,
                isAgreement, paramsModifier);
    }

    public static PassportCommonBean submitAccountRequest(String account, String data, String token,
                                                          String extra) throws Exception {
        // The account is handed to WLog before the call is forwarded, the same first step the
        // login methods take.
        WLog.saveUserInfo(account);
        return ApiProvider.getInstance().bindAccount(account, data, token, extra);
    }

    public static PassportCommonBean getAccountStatus(String account) throws Exception {
        return ApiProvider.getInstance().requestWithCookiePolicy(account);
    }

    public static PassportCommonBean getUserStatus(String token) throws Exception {
        return ApiProvider.getInstance().requestWithSecurity(token);
    }

    public static PassportCommonBean getSecurityStatus(String source) throws Exception {
        return ApiProvider.getInstance().thirdBindAccount(source);
    }

    public static PassportCommonBean submitJson(String url, JSONObject body) throws Exception {
        return ApiProvider.getInstance().requestJson(url, body);
    }

    public static PassportCommonBean bindByType(int bindType, String bindToken,
                                                String code, String refer) throws Exception {
        return ApiProvider.getInstance().checkCode(bindType, bindToken, code, refer);
    }

    public static PassportCommonBean postJsonParams(String methodType, String url,
                                                    JSONObject params, JSONObject headers, JSONObject bodyParams) throws Exception {
        return ApiProvider.getInstance().bindWithParams(methodType, url, params, headers, bodyParams);
    }

    public static PassportCommonBean postJsonBody(String methodType, String url,
                                                  JSONObject params, JSONObject headers, JSONObject bodyParams) throws Exception {
        return ApiProvider.getInstance().loginWithParams(methodType, url, params, headers, bodyParams);
    }

    public static PassportCommonBean swapAjkTicket(String memberId, String memberToken, String ajkimei, String ajkmacid,
                                                   String app, String cv) throws Exception {
        // Member id and token, both device ids, app and cv are sent as plain fields; only the
        // fingerprint is encrypted, as "security". No modifier is applied and no cookies are
        // attached.
        String url = LoginApiConstant.AJK_SWAP_TICKET();
        Map<String, String> params = new HashMap<>();
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        params.put("source", LoginSetting.clientType);
        params.put("member_id", memberId);
        params.put("member_token", memberToken);
        params.put("ajkimei", ajkimei);
        params.put("macid", ajkmacid);
        params.put("app", app);
        params.put("cv", cv);
        params.put("security", security);
        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, params, new PassportParser());
        return getRequestQueue().execute(request);
    }

    public static PassportCommonBean faceChallenge(String appId, String facetype, String code, String ext,
                                                   String sessionId, String challengeToken) throws Exception {

        // All challenge fields, including code and challengeToken, are sent as given; only the
        // fingerprint is encrypted.
        String url = LoginApiConstant.FACE_CHALLENGE();
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        Map<String, String> params = new HashMap<>();
        params.put("facetype", facetype);
        params.put("code", code);
        params.put("source", LoginSetting.clientType);
        params.put("ext", ext);
        params.put("appid", appId);
        params.put("sessionid", sessionId);
        params.put("challengeToken", challengeToken);
        params.put("security", security);

        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, params, new PassportParser());
        return getRequestQueue().execute(request);

    }

    public static PassportCommonBean gatewayChallenge(String appId, String sessionID, String challengeToken, String data) throws Exception {

        // Same layout as faceChallenge without facetype, code and ext: session, challenge token
        // and data are sent plainly next to the encrypted fingerprint.
        String url = LoginApiConstant.GATEWAY_CHALLENGE();
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("source", LoginSetting.clientType);
        params.put("sessionid", sessionID);
        params.put("challengeToken", challengeToken);
        params.put("data", data);
        params.put("security", security);

        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, params, new PassportParser());
        return getRequestQueue().execute(request);

    }

    /**
     * authappid and authsource are sent with the encrypted fingerprint. Each captcha field is
     * added only when non-empty, while validcodetype is sent on every call, and the modifier runs
     * last.
     */
    public static PassportCommonBean authenticate(String authappid, String authsource, String validcode, String vcodekey, ParamsModifier paramsModifier) throws Exception {
        String url = LoginApiConstant.AUTH();
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        HashMap<String, String> parammap = new HashMap<>();
        parammap.put("source", LoginSetting.clientType);
        parammap.put("authsource", authsource);
        parammap.put("security", security);
        parammap.put("authappid", authappid);

        if (!TextUtils.isEmpty(validcode)) {
            parammap.put("validcode", validcode);
        }
        if (!TextUtils.isEmpty(vcodekey)) {
            parammap.put("vcodekey", vcodekey);
        }
        parammap.put("validcodetype", "200");

        if (paramsModifier != null) {
            paramsModifier.modifyParams(parammap);
        }

        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, parammap, new PassportParser());
        return getRequestQueue().execute(request);

    }

    /**
     * 实人认证相关
     *
     * @param authSource
     * @param appToken
     */
    public static PassportCommonBean getAuthConfig(String authSource, String appToken) throws VolleyError {
        // apptoken is encrypted with the fingerprint appended, and no separate security field is
        // sent, unlike requestAuthCode, which sends both.
        LOGGER.d(TAG, "authConfig: authSource :" + authSource);
        String url = LoginApiConstant.AUTH_CONFIG();
        HashMap<String, String> parammap = new HashMap<>();
        String appTokenSecurity = RsaCryptService.encryptString(appToken + NetWorkFactory.getFingerPoint());
        parammap.put("authsource", authSource);
        parammap.put("source", LoginSetting.clientType);
        parammap.put("rsakeyversion", "1");
        parammap.put("apptoken", appTokenSecurity);

        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, parammap, new PassportParser());
        return getRequestQueue().execute(request);
    }


    public static AuthInfoBean initAuth(String authSource, String appToken,
                                        String validcode, String vcodekey, ParamsModifier paramsModifier) throws VolleyError {
        LOGGER.d(TAG, "authInit: authSource :" + authSource);
        String url = LoginApiConstant.AUTH_INIT();
        HashMap<String, String> parammap = new HashMap<>();
        // Same apptoken encryption as getAuthConfig. The captcha handling matches authenticate,
        // and AuthInfoParser turns the reply into an AuthInfoBean.
        String appTokenSecurity = RsaCryptService.encryptString(appToken + NetWorkFactory.getFingerPoint());
        parammap.put("authsource", authSource);
        parammap.put("source", LoginSetting.clientType);
        parammap.put("rsakeyversion", "1");
        parammap.put("apptoken", appTokenSecurity);
        if (!TextUtils.isEmpty(validcode)) {
            parammap.put("validcode", validcode);
        }
        if (!TextUtils.isEmpty(vcodekey)) {
            parammap.put("vcodekey", vcodekey);
        }
        parammap.put("validcodetype", "200");
        if (paramsModifier != null) {
            paramsModifier.modifyParams(parammap);
        }

        PassportRequest<AuthInfoBean> request
                = new PassportRequest<>(1, url, parammap, new AuthInfoParser());
        return getRequestQueue().execute(request);
    }

    public static AuthInfoBean requestAuthCode(String authSource, String appToken,
                                               String validcode, String vcodekey, ParamsModifier paramsModifier) throws VolleyError {
        LOGGER.d(TAG, "authCode: authSource :" + authSource);
        String url = LoginApiConstant.AUTH_CODE();
        HashMap<String, String> parammap = new HashMap<>();
        // The fields differ from initAuth only by an added security value holding the fingerprint
        // alone; the URL comes from AUTH_CODE.
        String security = RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
        String appTokenSecurity = RsaCryptService.encryptString(appToken + NetWorkFactory.getFingerPoint());
        parammap.put("authsource", authSource);
        parammap.put("source", LoginSetting.clientType);
        parammap.put("rsakeyversion", "1");
        parammap.put("apptoken", appTokenSecurity);
        parammap.put("security", security);
        if (!TextUtils.isEmpty(validcode)) {
            parammap.put("validcode", validcode);
        }
        if (!TextUtils.isEmpty(vcodekey)) {
            parammap.put("vcodekey", vcodekey);
        }
        parammap.put("validcodetype", "200");
        if (paramsModifier != null) {
            paramsModifier.modifyParams(parammap);
        }

        PassportRequest<AuthInfoBean> request
                = new PassportRequest<>(1, url, parammap, new AuthInfoParser());
        return getRequestQueue().execute(request);
    }

    public static PassportCommonBean mobileAuth(String mobile, String mobileCode, String tokenCode,
                                                String authToken, String validCode, String vCodeKey,
                                                ParamsModifier paramsModifier) throws VolleyError {


        LOGGER.d(TAG, "mobileAuth: mobile :" + mobile);
        String url = LoginApiConstant.MOBILE_AUTH();
        WLog.saveUserInfo(mobile);
        HashMap<String, String> parammap = new HashMap<>();
        // Mobile plus fingerprint is encrypted; like loginByMobile, the plain number is used if
        // encryption gives null or empty.
        String mobileSecurity = RsaCryptService.encryptString(mobile + NetWorkFactory.getFingerPoint());
        parammap.put("source", LoginSetting.clientType);
        parammap.put("security", RsaCryptService.encryptString(NetWorkFactory.getFingerPoint()));
        if (!TextUtils.isEmpty(mobileSecurity)) {
            parammap.put("mobile", mobileSecurity);
        } else {
            parammap.put("mobile", mobile);
        }
        parammap.put("mobilecode", mobileCode);
        parammap.put("tokencode", tokenCode);
        parammap.put("rsakeyversion", "1");
        if (!TextUtils.isEmpty(validCode)) {
            parammap.put("validcode", validCode);
        }
        if (!TextUtils.isEmpty(vCodeKey)) {
            parammap.put("vcodekey", vCodeKey);
        }
        parammap.put("validcodetype", "200");

        if (paramsModifier != null) {
            paramsModifier.modifyParams(parammap);
        }
        // authtoken is set after the modifier runs, so a non-empty authToken replaces whatever the
        // modifier put under that key. An empty one leaves the modifier's value in place.
        if (!TextUtils.isEmpty(authToken)) {
            parammap.put("authtoken", authToken);
        }

        PassportRequest<PassportCommonBean> request
                = new PassportRequest<>(1, url, parammap, new PassportParser());
        return getRequestQueue().execute(request);
    }


    /**
     * The argument is never read, and every call returns true.
     */
    private static boolean isSecCodeRequired(String SecCode) {

        return true;

    }


    /**
     * 加密密码并放入请求参数
     *
     * @return 传入的参数表
     */
    private static HashMap<String, String> putEncryptedPassword(HashMap<String, String> map, String ts) {
        // ts with the fingerprint appended is what gets encrypted. The same map object is filled
        // and returned, not a copy.
        String formatedPassword = ts + NetWorkFactory.getFingerPoint();
        String passwordEncrypt = RsaCryptService.encryptString(formatedPassword);
        // When encryption gives null or empty, only an empty password is written. vptype,
        // rsakeyversion and source then stay as the map already had them.
        if ((TextUtils.isEmpty(passwordEncrypt)) || (null == map)) {
            map.put("password", "");
        } else {
            map.put("password", passwordEncrypt);
            map.put("vptype", "RSA2");
            map.put("rsakeyversion", "1");
            map.put("source", LoginSetting.clientType);
        }
        return map;
    }


}
