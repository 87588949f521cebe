package com.dortefen.loginsdk.thirdapi.wxauth;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public interface IWXAuth {

    @Keep
    interface Callback {

        /**
         * CALLBACK OF WXAuth
         * @param result 返回的结果码
         * @param extra 返回的附加信息
         * @param openId 获取到的OpenId
         */
        void onResult(int result, String extra, String openId);
    }

    String getOpenId();

    /**
     * The bridge treats true as WeChat being usable.
     */
    boolean checkInsert();

    boolean openWXApp();

    void auth(String scope, @NonNull Callback callback);

}
