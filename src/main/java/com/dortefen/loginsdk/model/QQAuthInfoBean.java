/*
 * Holds what a third-party authorization returned: the open id, access token, nickname and avatar.
 * All fields are plain strings set and read through accessors. Nothing here checks or parses them,
 * so any field not set stays null.
 */
package com.dortefen.loginsdk.model;

/**
 * What a QQ authorization returned: open id, access token, nickname and avatar.
 */
public class QQAuthInfoBean {
    private String openId;
    private String access_token;
    private String nickName;
    private String head;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
