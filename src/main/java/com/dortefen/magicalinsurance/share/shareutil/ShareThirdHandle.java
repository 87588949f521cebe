/*
 * Contract for sending a ShareInfoBean to third-party apps. The IWXAPI-based methods take a
 * Context, the Tencent-based ones take an Activity plus an IUiListener such as QQListener to
 * receive the outcome, and the Weibo method takes an IWeiboShareAPI. Every method returns void, so
 * outcomes arrive only through listeners like QQListener and WXListener.
 */
package com.dortefen.magicalinsurance.share.shareutil;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dortefen.magicalinsurance.share.bean.ShareInfoBean;

public interface ShareThirdHandle {

    void shareToWX(Context context, IWXAPI iwxapi, ShareInfoBean shareInfoBean);

    void shareToWXCircle(Context context, IWXAPI iwxapi, ShareInfoBean shareInfoBean);

    void shareToQQZone(Activity activity, Tencent mTencent, ShareInfoBean shareInfoBean, IUiListener mIUiListener);

    void shareToQQ(Activity activity, Tencent mTencent, ShareInfoBean shareInfoBean, IUiListener mIUiListener);

    void sendSingleMessage(Activity activity, IWeiboShareAPI mWeiboShareAPI, ShareInfoBean shareInfoBean);

    void shareImgToWX(Context context, IWXAPI iwxapi, ShareInfoBean shareInfoBean);

    void shareImgToWXCircle(Context context, IWXAPI iwxapi, ShareInfoBean shareInfoBean);

    void shareImgToQQ(Activity activity, Tencent mTencent, ShareInfoBean shareInfoBean, IUiListener mIUiListener);

}
