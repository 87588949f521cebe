package com.dortefen.loginsdk.alert;

import com.dortefen.loginsdk.model.ParamsModifier;

/**
 * 接口返回结果监听。
 *
 */
public interface AlertResponseListener {

    /**
     * 接口结果回调。
     *
     * @param requestCode 接口请求码。
     * @param message     消息体。
     * @param paramsNew   服务端实际返回的数据
     */
    void onResponse(int requestCode, String message, ParamsModifier paramsNew);
}
