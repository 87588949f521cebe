package com.dortefen.magicalinsurance.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.magicalinsurance.share.Platform;
import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.share.listener.WXListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's share result (the app's wxapi.WXEntryActivity extends it) and hands it to a
 * WXListener with the current share listener and share type; the listener finishes this activity.
 */
public class WechatEntryActivity extends Activity {

    private IWXAPI mWxApi;
    private WXListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, Platform.WECHAT_APPID, false);
        ShareHelper helper = ShareHelper.mInstance;
        mListener = new WXListener(this, ShareHelper.getShareListener(), helper == null ? 0 : helper.getShare_type());
        if (!mWxApi.handleIntent(getIntent(), mListener)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, mListener);
    }
}
