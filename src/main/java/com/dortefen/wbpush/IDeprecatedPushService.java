/*
 * Declares the older push service operations, all marked deprecated. They cover registering with
 * an app key, app id and pn; binding a user id, with or without a user type, or an alias; and
 * toggling release, debug, update and notification-click behaviour. Error, click, device-id and
 * permission listeners are set one at a time here, whereas IPushService has add and remove pairs
 * for them. A configuration object from the imported push SDK passes through
 * setMiPushConfiguration.
 */
package com.dortefen.wbpush;

import android.content.Context;

import com.xiaomi.mipush.sdk.PushConfiguration;

public interface IDeprecatedPushService {

    @Deprecated
    boolean isRelease();

    @Deprecated
    void registerPush(Context context, String appkey, String appid, String pn);

    @Deprecated
    void binderUserID(String userID);

    @Deprecated
    void binderUserID(String userID, String userType);

    @Deprecated
    void registerMessageListener(Push.MessageListener listener);

    @Deprecated
    void unregisterMessageListener(Push.MessageListener listener);

    @Deprecated
    void enableNotificationMessageClicked(boolean enable);

    @Deprecated
    void enableDebug(Context context, boolean enable);

    @Deprecated
    void setErrorListener(Push.PushErrorListener listener);

    @Deprecated
    void setNotificationMessageClickedListener(Push.NotificationMessageClickedListener listener);

    @Deprecated
    void setRelease(boolean isRelease);

    @Deprecated
    void setEnableUpdateHms(boolean enable);

    @Deprecated
    void setDeviceIDAvailableListener(Push.DeviceIDAvailableListener listener);

    @Deprecated
    void setRequiredPermissionsListener(Push.RequiredPermissionsListener listener);

    @Deprecated
    void setMiPushConfiguration(PushConfiguration pushConfiguration);

    @Deprecated
    void binderAlias(final String aliasName);
}
