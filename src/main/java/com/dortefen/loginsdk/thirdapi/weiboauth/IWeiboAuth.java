/*
 * Contract for an injected Weibo module; authorize answers through the nested callback with a
 * code, a message and a bean.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import android.support.annotation.Keep;

@Keep
public interface IWeiboAuth {

    @Keep
    interface IWeiboAuthCalback {

        void onWeiBoAuthFinished(int errorCode, String errorInfo, WeiboAuthInfoBean weiboAuthInfo);

    }

    void authorize(IWeiboAuthCalback iWeiboAuthCalback);

}
