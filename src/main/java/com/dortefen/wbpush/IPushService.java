package com.dortefen.wbpush;

import android.app.Activity;

import com.dortefen.wbpush.parameter.bean.UserInfo;

import java.util.List;

public interface IPushService {



    void reportPushMessageClicked(Push.PushMessage pushmessage);

    //get environment
    boolean getEnvironment();

    void connectService(Activity activity);

    /**
     * 批量绑定用户
     * @param userInfos
     */
    void bindUserList(List<UserInfo> userInfos);

    /**
     * 解绑用户
     */
    void unBindUserList();

    void bindAlias(final String aliasName);

    /**
     * binder user
     * @param userID
     */
    void bindUser(String userID);

    /**
     * binder user
     * @param userID
     * @param userType
     */
    void bindUser(String userID,String userType);

    /**
     * 添加监听
     * @param listener
     */
    void addMessageListener(Push.MessageListener listener);

    /**
     * 移除监听
     * @param listener
     */
    void removeMessageListener(Push.MessageListener listener);

    /**
     * 添加点击监听
     * @param listener
     */
    void addNotifMessageClickedListener(Push.NotificationMessageClickedListener listener);

    /**
     * 移除点击监听
     * @param listener
     */
    void removeNotifMessageClickedListener(Push.NotificationMessageClickedListener listener);

    /**
     * 添加错误监听
     * @param errorListener
     */
    void addPushErrorListener(Push.PushErrorListener errorListener);

    /**
     * 移除错误监听
     * @param errorListener
     */
    void removePushErrorListener(Push.PushErrorListener errorListener);

    /**
     * 添加DeviceIDAvailableListener监听
     * @param deviceIDAvailableListener
     */
    void addDeviceIDAvailableListener(Push.DeviceIDAvailableListener deviceIDAvailableListener);

    /**
     * 移除DeviceIDAvailableListener监听
     * @param deviceIDAvailableListener
     */
    void removeDeviceIDAvailableListener(Push.DeviceIDAvailableListener deviceIDAvailableListener);

    /**
     * 处理已经授权过后的权限
     */
    void handleGrantedPermissions();

    /**
     * 添加是否还需要打开权限开关监听
     * @param requiredPermissionsListener
     */
    void addRequiredPermissionsListener(Push.RequiredPermissionsListener requiredPermissionsListener);

    /**
     * 移除是否还需要打开权限开关监听
     * @param requiredPermissionsListener
     */
    void removeRequiredPermissionsListener(Push.RequiredPermissionsListener requiredPermissionsListener);
}
