package com.dortefen.loginsdk.api;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.model.ParamsModifier;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passport server calls; ApiProvider.getInstance() returns the shared PassportApiImpl. Most
 * methods declare throws Exception, so callers must handle failures. requestMap and uploadAvatar
 * declare no checked exception. bindWithParams and loginWithParams pass their verify, supply and
 * other data as JSONObject, while checkCode, bindAccount and the requestR, requestS and requestT
 * calls take plain strings.
 */
public interface PassportApi {
    /**
     * 手机绑定解绑公共接口
     *
     * @param bindToken  业务绑定参数
     * @param scene      场景
     * @param veridyData 密码或验证码
     * @param supplyData 找回密码需要传
     * @param otherData  其他
     */
    PassportCommonBean bindWithParams(String bindToken, String scene, JSONObject veridyData, JSONObject supplyData, JSONObject otherData) throws Exception;


    /**
     * 公共Api
     *
     * @param url
     * @param params
     */
    PassportCommonBean requestJson(String url, JSONObject params) throws Exception;

    /**
     * @param params
     */
    PassportCommonBean requestMap(Map<String, String> params);

    /**
     * 登录接口
     *
     * @param loginToken  token
     * @param scene       场景
     * @param verifyData  密码或验证码
     * @param supplyData  找回密码需要传
     * @param challengeId 登录挑战ID
     */
    PassportCommonBean loginWithParams(String loginToken, String scene, JSONObject verifyData, JSONObject supplyData, JSONObject challengeId) throws Exception;


    /**
     * 获取短信验证码
     *
     * @param countryCode 国家码
     * @param mobile      手机号
     * @param captcha     图形验证码
     * @param sign        图形验证码sign
     * @param bizType     业务类型
     * @param target      目标模块
     * @param type        短信类型
     */
    VerifyMsgBean sendVerifyMessage(String countryCode, String mobile, String captcha, String sign, String bizType, String target, int type, ParamsModifier modifier) throws Exception;

    /**
     * @param scene 场景
     * @param scsn
     * @param verifyData
     * @param addition
     */
    PassportCommonBean checkCode(int scene, String scsn, String verifyData, String addition) throws Exception;

    /**
     * @param BToken        换绑token
     * @param newAccount    新账号
     * @param newCredential 新姓名或验证码
     * @param newUveridy    新uveridy
     */
    PassportCommonBean bindAccount(String BToken, String newAccount, String newCredential, String newUveridy) throws Exception;

    /**
     * 调用R端方法
     *
     * @param dataJson
     */
    PassportCommonBean requestWithCookiePolicy(String dataJson) throws Exception;

    /**
     * 调用S端方法
     *
     * @param dataJson
     */
    PassportCommonBean thirdBindAccount(String dataJson) throws Exception;

    /**
     * 调用T端方法
     *
     * @param dataJson
     */
    PassportCommonBean requestWithSecurity(String dataJson) throws Exception;

    /**
     * 调用头像上传接口
     *
     * @param groupId
     * @param file
     * @param typeValue
     * @param sourceId
     */
    NameAvatarResponse uploadAvatar(@Nullable String groupId, @Nullable File file, @Nullable int typeValue, @Nullable String sourceId);
}
