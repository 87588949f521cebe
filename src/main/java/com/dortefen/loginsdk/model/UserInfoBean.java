/*
 * Decodes a passport user-info response into a typed profile. decode first lets the parent read
 * the common fields, then takes the nested data object, keeps its JSON text through setData and
 * copies each known key into a field. LoginBeanMapper later reads these fields through the getters
 * to build a LoginSDKBean. Every key is optional, and an absent key leaves its field at the Java
 * default (null, 0 or false). A conversion failure ends decoding without notice, keeping only the
 * fields set before it.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoBean extends PassportCommonBean implements BaseType{
    private String nickname;
    /**
     * Filled from the ABOUTME key.
     */
    private String aboutTime;
    private String address;
    private String birthday;
    /**
     * Read with getInt, so a missing CREDIT key leaves 0, while LoginBeanMapper uses -1 as the
     * placeholder for a missing profile.
     */
    private int credit;
    private String email;
    private String extend;
    private String face;
    private int homeTownID;
    private String lastUpdateTime;
    /**
     * Filled from LIVINGLOCATIONID; livePlace below comes from LIVINGPLACE.
     */
    private int liveLocation;
    private String livePlace;
    private boolean locked;
    /**
     * Filled from LOGIN_CITY as an int.
     */
    private int loginCity;
    private String loginIP;
    private String loginSource;
    /**
     * Backs the overridden getMobile and setMobile, so calls to those methods on this type use
     * this field. It is filled from MOBILE and is separate from phone, which comes from PHONE.
     */
    private String mobile;
    private String msn;
    private String name;
    private String postZip;
    private String qq;
    private boolean qqverified;
    private boolean weixinverified;
    private String realName;
    /**
     * The REG_CITYID, REG_IP and REG_SOURCE keys fill this field and the two after it.
     */
    private int registCityID;
    private String registIP;
    private String registSource;
    private int sex;
    /**
     * Filled from VERIFIEDBUSINESS.
     */
    private boolean verifyBussiness;
    private boolean verifyEmail;
    private boolean verifyFace;
    private boolean verifiedmobile;
    private boolean verifyRealName;
    /**
     * Filled from WORKLOCATIONID.
     */
    private int workLocationID;
    private String workPlace;
    private boolean isVip;
    /**
     * Filled from the mixed-case key isQiangui.
     */
    private boolean isQianGui;
    /**
     * Filled from the key hasYue.
     */
    private boolean hasMoney;
    private String phone;
    /**
     * Filled from WEIBOVERIFIED, the last key decode reads.
     */
    private boolean weiboverified;

    /**
     * Expects the response root object; profile keys are looked up only inside its data member,
     * never at the root.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        // Runs before the try block, so the common fields are filled even when the data object
        // cannot be parsed.
        super.decode(jsonObject);
        //将具体数据单独解析出来
        try {
            // Without a data member, no profile field is read and no error occurs. The catch at
            // the end drops any exception without logging, so a caller cannot tell a partial
            // decode from a full one.
            if(jsonObject.has("data")){
                // getJSONObject throws if data holds anything other than an object, such as a
                // string. The catch then leaves every profile field and the raw data text unset.
                JSONObject data = jsonObject.getJSONObject("data");
                // The raw text is stored before any key is read, so it survives a failure on a
                // later key.
                setData(data.toString());
                if(data.has("MOBILE")){
                    // getString, getInt and getBoolean throw when a value cannot be converted, and
                    // the throw skips every key after it. Fields are therefore set in the order
                    // they are written here.
                    setMobile(data.getString("MOBILE"));
                }
                if(data.has("FACE")){
                    setFace(data.getString("FACE"));
                }
                if(data.has("NICKNAME")){
                    setNickname(data.getString("NICKNAME"));
                }
                if(data.has("EMAIL")){
                    setEmail(data.getString("EMAIL"));
                }
                if(data.has("PHONE")){
                    setPhone(data.getString("PHONE"));
                }
                if(data.has("QQVERIFIED")){
                    setQqverified(data.getBoolean("QQVERIFIED"));
                }
                if(data.has("VERIFIEDMOBILE")){
                    setVerifiedmobile(data.getBoolean("VERIFIEDMOBILE"));
                }
                // These three keys are mixed case and must match exactly, because JSONObject.has
                // is case-sensitive.
                if(data.has("hasYue")){
                    setHasMoney(data.getBoolean("hasYue"));
                }
                if(data.has("isQiangui")){
                    setQianGui(data.getBoolean("isQiangui"));
                }
                if(data.has("isVip")){
                    setVip(data.getBoolean("isVip"));
                }
                if(data.has("WEIXINVERIFIED")){
                    setWeixinverified(data.getBoolean("WEIXINVERIFIED"));
                }
                if(data.has("ABOUTME")){
                    setAboutTime(data.getString("ABOUTME"));
                }
                if(data.has("ADDRESS")){
                    setAddress(data.getString("ADDRESS"));
                }
                if(data.has("BIRTHDAY")){
                    setBirthday(data.getString("BIRTHDAY"));
                }
                // Example: if CREDIT holds "abc", getInt throws. MOBILE through BIRTHDAY stay set,
                // while the second EMAIL read, EXTEND and every later key stay unset. A numeric
                // string such as "12" is still accepted.
                if(data.has("CREDIT")){
                    setCredit(data.getInt("CREDIT"));
                }
                if(data.has("EMAIL")){
                    setEmail(data.getString("EMAIL"));
                }
                if(data.has("EXTEND")){
                    setExtend(data.getString("EXTEND"));
                }
                if(data.has("HOMETOWNID")){
                    setHomeTownID(data.getInt("HOMETOWNID"));
                }
                if(data.has("LASTUPDATETIME")){
                    setLastUpdateTime(data.getString("LASTUPDATETIME"));
                }
                if(data.has("LIVINGLOCATIONID")){
                    setLiveLocation(data.getInt("LIVINGLOCATIONID"));
                }
                if(data.has("LIVINGPLACE")){
                    setLivePlace(data.getString("LIVINGPLACE"));
                }
                if(data.has("LOCKED")){
                    setLocked(data.getBoolean("LOCKED"));
                }
                if(data.has("LOGIN_CITY")){
                    setLoginCity(data.getInt("LOGIN_CITY"));
                }
                if(data.has("LOGIN_IP")){
                    setLoginIP(data.getString("LOGIN_IP"));
                }
                if(data.has("LOGIN_SOURCE")){
                    setLoginSource(data.getString("LOGIN_SOURCE"));
                }
                if(data.has("MSN")){
                    setMsn(data.getString("MSN"));
                }
                if(data.has("NAME")){
                    setName(data.getString("NAME"));
                }
                if(data.has("POSTZIP")){
                    setPostZip(data.getString("POSTZIP"));
                }
                if(data.has("QQ")){
                    setQq(data.getString("QQ"));
                }
                if(data.has("REALNAME")){
                    setRealName(data.getString("REALNAME"));
                }
                if(data.has("REG_CITYID")){
                    setRegistCityID(data.getInt("REG_CITYID"));
                }
                if(data.has("REG_IP")){
                    setRegistIP(data.getString("REG_IP"));
                }
                if(data.has("REG_SOURCE")){
                    setRegistSource(data.getString("REG_SOURCE"));
                }
                if(data.has("SEX")){
                    setSex(data.getInt("SEX"));
                }
                if(data.has("VERIFIEDBUSINESS")){
                    setVerifyBussiness(data.getBoolean("VERIFIEDBUSINESS"));
                }
                if(data.has("VERIFIEDEMAIL")){
                    setVerifyEmail(data.getBoolean("VERIFIEDEMAIL"));
                }
                if(data.has("VERIFIEDFACE")){
                    setVerifyFace(data.getBoolean("VERIFIEDFACE"));
                }
                if(data.has("VERIFIEDREALNAME")){
                    setVerifyRealName(data.getBoolean("VERIFIEDREALNAME"));
                }
                if(data.has("WORKLOCATIONID")){
                    setWorkLocationID(data.getInt("WORKLOCATIONID"));
                }
                if(data.has("WORKPLACE")){
                    setWorkPlace(data.getString("WORKPLACE"));
                }
                // optBoolean returns false for a value it cannot convert, so this last key never
                // reaches the catch.
                if (data.has("WEIBOVERIFIED")) {
                    setWeiboverified(data.optBoolean("WEIBOVERIFIED"));
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Adds nothing beyond the parent's encoding; this method itself writes none of the profile
     * fields declared here.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        super.encode(jsonObject);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Overrides the parent accessor, so LoginBeanMapper's getMobile call returns the MOBILE value
     * decoded here.
     */
    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * Reads the same field as isQqverified; LoginBeanMapper calls this getter.
     */
    public boolean getQqverified() {
        return qqverified;
    }

    public void setQqverified(boolean qqverified) {
        this.qqverified = qqverified;
    }

    public boolean getVerifiedmobile() {
        return verifiedmobile;
    }

    public void setVerifiedmobile(boolean verifiedmobile) {
        this.verifiedmobile = verifiedmobile;
    }

    public boolean getWeixinverified() {
        return weixinverified;
    }

    public void setWeixinverified(boolean weixinverified) {
        this.weixinverified = weixinverified;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Reads the same field as isHasMoney; LoginBeanMapper calls this getter.
     */
    public boolean getHasMoney() {
        return hasMoney;
    }

    public void setHasMoney(boolean hasMoney) {
        this.hasMoney = hasMoney;
    }

    /**
     * Sets the isQianGui field, which getQianGui and isQianGui both read; decode calls this for
     * the isQiangui key.
     */
    public void setQianGui(boolean qianGui) {
        isQianGui = qianGui;
    }

    public boolean getQianGui() {
        return isQianGui;
    }

    /**
     * Reads the same field as isVip, which is the getter LoginBeanMapper calls.
     */
    public boolean getVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }


    /**
     * Returns the text decoded from ABOUTME.
     */
    public String getAboutTime() {
        return aboutTime;
    }

    public void setAboutTime(String aboutTime) {
        this.aboutTime = aboutTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getHomeTownID() {
        return homeTownID;
    }

    public void setHomeTownID(int homeTownID) {
        this.homeTownID = homeTownID;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getLiveLocation() {
        return liveLocation;
    }

    public void setLiveLocation(int liveLocation) {
        this.liveLocation = liveLocation;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLoginCity() {
        return loginCity;
    }

    public void setLoginCity(int loginCity) {
        this.loginCity = loginCity;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public String getMsn() {
        return msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostZip() {
        return postZip;
    }

    public void setPostZip(String postZip) {
        this.postZip = postZip;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public boolean isQqverified() {
        return qqverified;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRegistCityID() {
        return registCityID;
    }

    public void setRegistCityID(int registCityID) {
        this.registCityID = registCityID;
    }

    public String getRegistIP() {
        return registIP;
    }

    public void setRegistIP(String registIP) {
        this.registIP = registIP;
    }

    public String getRegistSource() {
        return registSource;
    }

    public void setRegistSource(String registSource) {
        this.registSource = registSource;
    }

    /**
     * Holds the SEX integer as received; decode does no mapping of the value.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isVerifyBussiness() {
        return verifyBussiness;
    }

    public void setVerifyBussiness(boolean verifyBussiness) {
        this.verifyBussiness = verifyBussiness;
    }

    public boolean isVerifyEmail() {
        return verifyEmail;
    }

    public void setVerifyEmail(boolean verifyEmail) {
        this.verifyEmail = verifyEmail;
    }

    public boolean isVerifyFace() {
        return verifyFace;
    }

    public void setVerifyFace(boolean verifyFace) {
        this.verifyFace = verifyFace;
    }

    /**
     * Reads the same field as getVerifiedmobile, which is the getter LoginBeanMapper calls.
     */
    public boolean isVerifiedmobile() {
        return verifiedmobile;
    }

    public boolean isVerifyRealName() {
        return verifyRealName;
    }

    public void setVerifyRealName(boolean verifyRealName) {
        this.verifyRealName = verifyRealName;
    }

    /**
     * Reads the same field as getWeixinverified, which is the getter LoginBeanMapper calls.
     */
    public boolean isWeixinverified() {
        return weixinverified;
    }

    public int getWorkLocationID() {
        return workLocationID;
    }

    public void setWorkLocationID(int workLocationID) {
        this.workLocationID = workLocationID;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isQianGui() {
        return isQianGui;
    }

    public boolean isHasMoney() {
        return hasMoney;
    }

    /**
     * Returns the value decoded with optBoolean, so false may mean the key was absent or held a
     * value that could not be converted.
     */
    public boolean getWeiboverified() {
        return weiboverified;
    }

    public void setWeiboverified(boolean weiboverified) {
        this.weiboverified = weiboverified;
    }
}
