/*
 * Carries one login result or user record as public fields that mapping code writes directly. The
 * getters read back only some of them. Unfilled primitives stay 0 or false and references stay
 * null, so a field never filled looks the same as a real zero, false or null value. The bean is
 * Serializable so it can be handed between components.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the SDK hands to LoginCallback about a login or user: the result (code, msg), the login
 * fields (user id, PPU, tickets, token) and, when a profile was fetched, the profile. Filled by
 * LoginBeanMapper.
 */
public class LoginSDKBean implements Serializable {
    public String aboutTime;
    public String address;
    public String birthday;
    public int credit;
    public String email;
    public String extend;
    public String face;
    public int homeTownID;
    public String lastUpdateTime;
    public int liveLocation;
    public String livePlace;
    public boolean locked;
    public int loginCity;
    public String loginIP;
    public String loginSource;
    public String msn;
    public String name;
    public String nickname;
    public String phone;
    public String postZip;
    public String qq;
    public boolean qqverified;
    public String realName;
    public int registCityID;
    public String registIP;
    public String registSource;
    public int sex;
    public boolean verifyBussiness;
    public boolean verifyEmail;
    public boolean verifyFace;
    public boolean verifiedmobile;
    public boolean verifyRealName;
    public boolean weixinverified;
    public boolean weiboverified;
    public int workLocationID;
    public String workPlace;
    public boolean isVip;
    public boolean isQianGui;
    public boolean hasMoney;
    public String data;
    public String warnkey;
    public String vcodekey;
    public String userId;
    public int code;
    public String msg;
    public String errorMsg;
    public String token;
    public String mobile;
    public String ppu;
    /**
     * Getters return this list itself, not a copy, so a caller that changes it changes the bean.
     */
    public ArrayList<TicketBean> tickets;
    public int requestType;
    /**
     * Transient, so Java serialization skips it and a bean rebuilt from its serialized form has a
     * null request, which getRequest then returns.
     */
    public transient Request mRequest;
    public int isreg;

    /**
     * Private, unlike the other fields, so it can only be changed through setHasUserInfo. It stays
     * false until a caller sets it.
     */
    private boolean hasUserInfo;

    public String getUserId() {
        return userId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPpu() {
        return ppu;
    }

    public ArrayList<TicketBean> getTickets() {
        return tickets;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getIsreg() {
        return isreg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getPhone() {
        return phone;
    }

    public String getData() {
        return data;
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * True when the bean carries a fetched profile, not only the login result.
     */
    public boolean isHasUserInfo() {
        return hasUserInfo;
    }

    public void setHasUserInfo(boolean hasUserInfo) {
        this.hasUserInfo = hasUserInfo;
    }
}
