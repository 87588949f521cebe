/*
 * Holds a user id paired with the push source it came from, as a serializable value with a
 * case-insensitive comparison.
 */
package com.dortefen.wbpush.parameter.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {


    public UserInfo(String userid, String source) {
        this.userid = userid;
        this.source = source;
    }
    private String userid;
    private String source;

    public String getUserid() {
        return userid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    /**
     * True only when both userid and source match the argument's fields ignoring case; a null
     * argument or a null own field gives false.
     */
    public boolean equals(UserInfo userInfo) {
        if (userInfo == null || userid == null || source == null) return false;
        if (userid.equalsIgnoreCase(userInfo.getUserid())
            && source.equalsIgnoreCase(userInfo.getSource())) {
            return true;
        } else {
            return false;
        }
    }
}
