/*
 * Static bridge that forwards Weibo authorization to an injected IWeiboAuth.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.thirdapi.ResultCode;

public class WeiboSignInAuth {

    private static IWeiboAuth innerWeiboBridge;

    public static void inject(IWeiboAuth inner) {
        innerWeiboBridge = inner;
    }


    public static boolean isInject() {
        return innerWeiboBridge != null;
    }


    public static void authorize(IWeiboAuth.IWeiboAuthCalback iWeiboAuthCalback) {
        if (innerWeiboBridge != null) {
            innerWeiboBridge.authorize(iWeiboAuthCalback);
        } else {
            LOGGER.d("WeiboSignInAuth", "WeiboSignInFuncBridgeImpl has not been initialized");
            // Fails at once with ResultCode.FAIL and a fresh, all-default bean rather than null,
            // so the receiver can read its fields without a null check; the callback itself must
            // be non-null here.
            iWeiboAuthCalback.onWeiBoAuthFinished(ResultCode.FAIL, "未初始化微博模块", new WeiboAuthInfoBean());
        }

    }

}
