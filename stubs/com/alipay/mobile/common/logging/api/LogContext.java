// Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api), which no registry
// serves: the values a log record is rendered with.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

public interface LogContext {
    Context getApplicationContext();

    String getProductId();

    String getProductVersion();

    String getClientId();

    String getUserId();

    String getDeviceId();

    String getChannelId();

    String getReleaseCode();

    String getReleaseType();

    String getLanguage();

    String getHotpatchVersion();

    String getApkUniqueId();

    String getClientStatus(boolean isBackground);

    String getContextParam(String key);

    String getStorageParam(String key);
}
