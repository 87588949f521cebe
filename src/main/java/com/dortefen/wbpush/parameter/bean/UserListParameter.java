/*
 * Carries a JSON array string of users together with the version, appid and devid copied from an
 * existing DeviceIDInfo.
 */
package com.dortefen.wbpush.parameter.bean;

public class UserListParameter extends DeviceIDInfo {
    public String mUsersJsonArrayString;

    public UserListParameter(DeviceIDInfo info, String usersJsonArrayString) {
        super(info.version, info.appid, info.devid);
        mUsersJsonArrayString = usersJsonArrayString;
    }
}
