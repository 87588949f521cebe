/*
 * Groups the callback interfaces through which push events are reported: registration results per
 * channel, received messages, errors with a code and text, click reports, and Android runtime
 * permission requests.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;

/**
 * Holds only nested interfaces; it has no state or behaviour of its own.
 */
public class PushCallbacks {
    /**
     * 上报点击监听器
     */
    public interface PushListener {
        /**
         * Reports an operation of the given type on a message, tagged with the channel name.
         */
        void reportOperate(Push.PushMessage message, ArriveReportParameter.OperateType operateType, String pushSource, Context context);
        void handleMessage(PushMessageModel message);
    }

    /**
     * 注册回调
     */
    public interface RegisterCallback {
        /**
         * @param result 是否注册成功
         * @param pushSource 推送渠道
         * @param regId 注册 ID
         */
        void onRegistered(String pushSource,String regId, boolean result);
    }

    /**
     * 消息回调
     */
    public interface MessageCallback {
        void onPushMessage(Push.PushMessage message);
    }

    /**
     * 错误回调
     */
    public interface ErrorCallback {
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Android 6.0 申请权限回调
     */
    public interface PermissionCallback {
        void requestPermissions(String[] permissions);
    }
}
