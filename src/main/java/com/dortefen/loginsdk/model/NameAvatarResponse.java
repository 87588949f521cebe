/*
 * Holds the server's answer to a profile upload as final fields fixed at construction. A failure
 * or plain answer can use the short constructor.
 */
package com.dortefen.loginsdk.model;

/**
 * Answer to a profile (nickname, avatar, sex, birthday) upload.
 */
public class NameAvatarResponse {
    private final int code;
    private final String msg;
    private final String imageUrl;
    public final String nickName;
    public final int sex;
    public final String birthday;

    public NameAvatarResponse(int code, String msg) {
        // Fills imageUrl, nickName and birthday with null and sex with -1, for answers that carry
        // only a code and message.
        this(code, msg, null, null, -1, null);
    }

    public NameAvatarResponse(int code, String msg, String imageUrl, String nickName, int sex, String birthday) {
        this.code = code;
        this.msg = msg;
        this.imageUrl = imageUrl;
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
