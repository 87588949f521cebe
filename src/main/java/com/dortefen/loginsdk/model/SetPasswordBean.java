package com.dortefen.loginsdk.model;

/**
 * A web page's setPassword message: the password the user set.
 */
public class SetPasswordBean extends BaseModel {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
