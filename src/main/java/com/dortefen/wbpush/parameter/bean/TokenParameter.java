/*
 * Token registration payload: device id fields from DeviceIDInfo, a DeviceInfo, a list of
 * type/token pairs and a push-enabled flag. One constructor copies ids from an existing
 * DeviceIDInfo. The other two build the DeviceInfo from separate strings and get their tokens
 * either by parsing a JSON array or from a ready list. equals compares the ids and then hands off
 * to DeviceInfo.equals. It ignores the token list and the flag.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.util.PushUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenParameter extends DeviceIDInfo {
    public static class TokenInfo{
        public TokenInfo(String type, String token){
            this.type = type;
            this.token = token;
        }
        public String type;
        public String token;
    }

    public DeviceInfo info;  //设备信息
    public ArrayList<TokenInfo> token_list;  //Token列表
    public boolean enablepush;  //是否允许收推送
    public TokenParameter(DeviceIDInfo deviceIDInfo, DeviceInfo deviceInfo, ArrayList<TokenInfo> tokenInfos, boolean canPush){
        // The super constructor takes version first, then appid and devid. The order is not the
        // same as in this class's other constructors.
        super(deviceIDInfo.version,deviceIDInfo.appid, deviceIDInfo.devid);
        this.info = deviceInfo;
        this.token_list = tokenInfos;
        this.enablepush = canPush;
    }
    /**
     * 构造函数
     * @param appid      appId
     * @param version    版本信息
     * @param devid      设备ID
     * @param tokensJson  tokens的JSON串
     * @param brand     品牌
     * @param imei      IMEI
     * @param mac       MAC
     * @param appver    App版本
     * @param devtmodel 手机型号
     * @param osver     系统版本
     * @param pn        应用包名
     */
    public TokenParameter(String appid, int version, String devid, String tokensJson, String brand, String imei,
                          String mac, String appver, String devtmodel, String osver, String pn){
        super(version, appid, devid);
        // Only brand, imei, mac, appid, appver, model, OS version and package name are set. The
        // remaining DeviceInfo fields, including location, stay null.
        info = new DeviceInfo();
        info.brand = brand;
        info.imei = imei;
        info.mac = mac;
        info.appid = appid;
        info.appver = appver;
        info.devtmodel = devtmodel;
        info.osver = osver;
        info.pn = pn;
        // Both string-based constructors always enable push.
        enablepush = true;
        token_list = new ArrayList<>();
        JSONObject tokenObject = null;
        String type = "";
        String token = "";
        try {
            // Malformed JSON stops the loop and is only logged. Entries added before the error
            // remain, and token_list is empty rather than null.
            JSONArray jsonArray = new JSONArray(tokensJson);

            for(int index = 0; index < jsonArray.length(); ++index){
                tokenObject = jsonArray.optJSONObject(index);
                if(null != tokenObject){
                    type = tokenObject.optString("type");
                    token = tokenObject.optString("token");
                    // An entry is kept only when its type is non-empty and accepted by
                    // ParameterManager.isSupportedBrand. Its token may be empty. For example, in
                    // [{"type":"t","token":"a"},{"token":"b"}] the second entry is always dropped,
                    // and the first is kept only if "t" is a supported brand.
                    if(!TextUtils.isEmpty(type) && ParameterManager.isSupportedBrand(type)){
                        token_list.add(new TokenInfo(type, token));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PushUtils.logError("TokenParameter解析JSONToken异常:", e.toString());
        }
    }

    public TokenParameter(String appid, int version, String devid, ArrayList<TokenInfo> tokenInfos,
                          String brand, String imei, String mac, String appver, String devtmodel,
                          String osver, String pn) {
        super(version, appid, devid);

        info = new DeviceInfo();
        info.brand = brand;
        info.imei = imei;
        info.mac = mac;
        info.appid = appid;
        info.appver = appver;
        info.devtmodel = devtmodel;
        info.osver = osver;
        info.pn = pn;
        enablepush = true;
        // The list is stored as passed, without the brand filtering that the JSON constructor
        // applies.
        token_list = tokenInfos;
    }

    /**
     * 判断两个参数是否相同
     * @return true 相同。 false 不同
     */
    boolean equals(TokenParameter other){
        // A missing appid or devid, or a version of 0, counts as unset, so the result is false
        // even when both sides match.
        if(null == other || null == appid || version == 0 || null == devid){
            return false;
        }
        if(appid.equalsIgnoreCase(other.appid)){
            if(version == other.version){
                if(devid.equalsIgnoreCase(other.devid)){
                    // If either side lacks a DeviceInfo, the result is false. Otherwise
                    // DeviceInfo's loose rules decide.
                    if(null != info && null != other.info){
                        return (info.equals(other.info));
                    }
                }
            }
        }
        return false;
    }

}
