/*
 * Collects push setup values through chained setters, each returning this, so a configuration can
 * be built in one expression. The fields are package-private, so code in the package reads them
 * directly. Unless set, environment and enableJump are true, enableDebug and enableUpdateHms are
 * false, and appId, appKey and appPn are null. No setter checks its value.
 */
package com.dortefen.wbpush;

public final class PushConfig {
    String appId;
    String appKey;
    boolean environment = true;
    String appPn;

    boolean enableJump = true; // 默认true
    boolean enableDebug = false; // 默认false
    boolean enableUpdateHms = false; // 默认false


    public PushConfig setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public PushConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PushConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PushConfig setEnvironment(boolean environment) {
        this.environment = environment;
        return this;
    }

    public PushConfig setAppPn(String appPn) {
        this.appPn = appPn;
        return this;
    }

    public PushConfig setEnableJump(boolean enableJump) {
        this.enableJump = enableJump;
        return this;
    }

    public PushConfig setEnableUpdateHms(boolean enableUpdateHms) {
        this.enableUpdateHms = enableUpdateHms;
        return this;
    }
}
