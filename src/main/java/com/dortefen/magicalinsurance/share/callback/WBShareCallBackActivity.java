/*
 * Receives the result of a Weibo share and forwards it to the listener that ShareHelper holds
 * statically. onCreate builds and registers its own Weibo client with the current
 * Platform.WEIBO_APPID, reads the listener once, and passes the launching intent to the SDK.
 * onNewIntent does the same for an intent delivered to a running instance. The SDK then calls
 * onResponse, which maps the error code to a listener callback and closes the activity.
 */
package com.dortefen.magicalinsurance.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.dortefen.magicalinsurance.share.Platform;
import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.share.listener.ShareListener;

/**
 * 此类为新浪微博分享回调处理类
 */

public class WBShareCallBackActivity extends Activity implements IWeiboHandler.Response {
    /**
     * 微博分享的接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI;

    private ShareHelper shareHelper;

    private ShareListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Platform.WEIBO_APPID);
        mWeiboShareAPI.registerApp();
        // Read only once here, so this instance never sees a listener set later.
        shareListener = ShareHelper.getShareListener();

        if (getIntent() != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }


    // 处理微博分享的请求结果
    @Override
    public void onResponse(BaseResponse data) {
        // With no listener the result is dropped, but the activity still finishes.
        if (shareListener == null) {
            finish();
            return;
        }
        switch (data.errCode) {
            case 0:// 成功
                // All three callbacks receive the constant 1, not the share_type recorded by
                // ShareHelper.
                shareListener.onResult(1);
                break;
            case 1:// 取消
                shareListener.onCancel(1);
                break;
            case 2:// 失败
                shareListener.onError(1);
                break;
            // Any other code sends no callback, and the activity still finishes.
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
