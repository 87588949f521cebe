/*
 * Holds what a third-party sign-in returns about a user: nickname, country, province, city,
 * gender, a URL, union and open IDs, and an access token. All are strings with plain getters and
 * setters. Nothing is validated, and each field stays null until it is set.
 */
package com.dortefen.loginsdk.model;

/**
 * Implements BaseType, so instances can be passed wherever that type is accepted.
 */
public class ThirdPartyUserInfo implements BaseType {
    private String nickName;
    private String country;
    private String province;
    private String city;
    private String gender;
    private String url;
    private String unionId;
    private String openId;
    /**
     * Stored exactly as given; this class tracks no expiry and does no refresh.
     */
    private String accessToken;

    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUnionId() {
        return unionId;
    }
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOpenId() {
        return openId;
    }
    public void setOpenId(String openId) {
        this.openId = openId;
    }

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
