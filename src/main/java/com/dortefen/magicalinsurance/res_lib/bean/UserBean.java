/*
 * Holds only a long userId with a setter, so it can be built locally as well as parsed.
 * Serializable lets it pass through extras.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户登录状态；userId 为 0 表示未登录。也作为登录状态变化的 RxBus 事件。
 */
public class UserBean implements Serializable {
    @SerializedName("userId")
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
