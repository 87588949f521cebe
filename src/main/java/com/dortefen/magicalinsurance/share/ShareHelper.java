/*
 * Sends a share request to WeChat, QQ, QZone or Weibo through one process-wide singleton. The
 * constructor builds an SDK client for each channel whose Platform app ID is non-empty, so
 * initAppId must run before the first getInstance for new IDs to reach those clients. clickToshare
 * records a numeric share_type, checks the bean and the target app, then hands the bean to the
 * ShareThirdHandle implementation. QQ and QZone results return through onActivityResult to the
 * last QQListener created. Weibo results reach the static listener through
 * WBShareCallBackActivity.
 */
package com.dortefen.magicalinsurance.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dortefen.magicalinsurance.share.bean.AppidBean;
import com.dortefen.magicalinsurance.share.bean.ShareInfoBean;
import com.dortefen.magicalinsurance.share.listener.QQListener;
import com.dortefen.magicalinsurance.share.listener.ShareListener;
import com.dortefen.magicalinsurance.share.shareutil.ShareThirdHandle;
import com.dortefen.magicalinsurance.share.shareutil.ShareThirdPartUtil;

import java.util.List;

/**
 * 分享辅助类（单例模式）
 */
public class ShareHelper {
    /**
     * Each SDK client stays null when its Platform app ID was empty at construction time.
     */
    public IWXAPI wxApi;
    public IWeiboShareAPI mWeiboShareAPI;
    public Tencent mTencent;
    private Context context;
    private QQListener qqListener;//qq监听类
    /**
     * Set by clickToshare to 5 for WeChat moments, 4 for WeChat chat, 2 for QQ, 1 for QZone and 3
     * for Weibo. It is assigned before the null-bean check, so it changes even when nothing is
     * shared.
     */
    public int share_type;//分享类型

    /**
     * Static so WBShareCallBackActivity can read it through getShareListener without holding this
     * instance.
     */
    public static ShareListener mShareListener;// 监听回调

    private ShareThirdHandle shareThirdHandle;//分享实体类

    public static ShareHelper mInstance;

    /**
     * Only the first caller's context is used, reduced to the application context so the singleton
     * does not keep an Activity alive; contexts passed on later calls are ignored.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private ShareHelper(Context con) {
        this.context = con;
        if (!TextUtils.isEmpty(Platform.WECHAT_APPID)) {
            wxApi = WXAPIFactory.createWXAPI(con, Platform.WECHAT_APPID, true);
            wxApi.registerApp(Platform.WECHAT_APPID);
        }
        if (!TextUtils.isEmpty(Platform.WEIBO_APPID)) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(con, Platform.WEIBO_APPID);
            mWeiboShareAPI.registerApp();
        }
        if (!TextUtils.isEmpty(Platform.QQ_APPID)) {
            mTencent = Tencent.createInstance(Platform.QQ_APPID, con);
        }
        shareThirdHandle = new ShareThirdPartUtil();
    }

    /**
     * Overwrites all three IDs, with null for any unset bean field. Clients the constructor
     * already built keep the old IDs, while WBShareCallBackActivity reads WEIBO_APPID anew in each
     * onCreate.
     */
    public void initAppId(AppidBean appidBean) {
        if (appidBean != null) {
            Platform.WECHAT_APPID = appidBean.getWeiChatAppid();
            Platform.QQ_APPID = appidBean.getQqAppid();
            Platform.WEIBO_APPID = appidBean.getWeiboAppid();
        }
    }


    /**
     * Unknown shareType values reach the default branch and do nothing beyond possibly installing
     * the toast listener.
     */
    public void clickToshare(Activity activity, ShareInfoBean bean, int shareType) {
        // The toast listener is used only when no listener was set through setShareListener.
        if (mShareListener == null) {
        // The toasts show through the application context, because that is the only context the
        // singleton holds.
        mShareListener = new ShareListener() {
            @Override
            public void onResult(int i) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int i) {
                Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(int i) {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            }
        };
        }

        switch (shareType) {
            case Platform.SHARE_TO_WECHAT_FRIEND:// 微信朋友圈

                share_type = 5;
                if (bean == null) {
                    return;
                }
                if (wxApi.isWXAppInstalled()) {
                    if (bean.getIsImg()) {
                        shareThirdHandle.shareImgToWXCircle(context, wxApi, bean);
                    } else {
                        shareThirdHandle.shareToWXCircle(context, wxApi, bean);
                    }
                } else {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case Platform.SHARE_TO_WECHAT:// 微信朋友

                share_type = 4;
                if (bean == null) {
                    return;
                }
                if (wxApi.isWXAppInstalled()) {
                    if (bean.getIsImg()) {
                        shareThirdHandle.shareImgToWX(context, wxApi, bean);
                    } else {
                        shareThirdHandle.shareToWX(context, wxApi, bean);
                    }
                } else {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case Platform.SHARE_TO_QQ:// 分享到QQ好友

                share_type = 2;
                if (bean == null) {
                    return;
                }
                if (!bean.getIsImg()) {
                    // Text shares need a description, url and title. The comparison is against the
                    // empty string only, so a null field passes, and image shares skip the check
                    // entirely.
                    if ("".equals(bean.getDesc()) || "".equals(bean.getUrl()) || "".equals(bean.getTitle())) {
                        Toast.makeText(context, "出错了，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A QQ friends share needs the mobile QQ package, which is found by scanning the
                // installed packages.
                if (isQQClientAvailable(context, "com.tencent.mobileqq")) {
                    // The listener captures mShareListener and share_type now, so a listener set
                    // after this call does not receive this share's result.
                    QQListener listener = new QQListener(context, mShareListener, share_type);
                    // Kept so onActivityResult can hand the SDK result to the listener of the most
                    // recent QQ or QZone share.
                    qqListener = listener;
                    if (bean.getIsImg()) {
                        shareThirdHandle.shareImgToQQ(activity, mTencent, bean, listener);
                    } else {
                        shareThirdHandle.shareToQQ(activity, mTencent, bean, listener);
                    }
                } else {
                    Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case Platform.SHARE_TO_QQ_ZONE:// 分享到QZone

                share_type = 1;
                if (bean == null) {
                    return;
                }
                if (!bean.getIsImg()) {
                    if ("".equals(bean.getDesc()) || "".equals(bean.getUrl()) || "".equals(bean.getTitle())) {
                        Toast.makeText(context, "出错了，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (isQQClientAvailable(context, "com.qzone")) {
                    QQListener listener = new QQListener(context, mShareListener, share_type);
                    qqListener = listener;
                    // QZone uses one handler call for both image and text beans.
                    shareThirdHandle.shareToQQZone(activity, mTencent, bean, listener);
                } else {
                    Toast.makeText(context, "请先安装QQ空间", Toast.LENGTH_SHORT).show();
                }
                break;
            case Platform.SHARE_TO_WEIBO:// 分享到新浪微博

                share_type = 3;
                if (bean == null) {
                    return;
                }
                if (mWeiboShareAPI.isWeiboAppInstalled()) {
                    // Unlike the QQ branches, Weibo checks the text fields even when the bean is
                    // an image share.
                    if ("".equals(bean.getDesc()) || "".equals(bean.getUrl()) || "".equals(bean.getTitle())) {
                        Toast.makeText(context, "出错了，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareThirdHandle.sendSingleMessage(activity, mWeiboShareAPI, bean);
                } else {
                    Toast.makeText(context, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加onActivityResult
     */
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        // The hosting activity must forward its onActivityResult here after a QQ or QZone share.
        // qqListener belongs to the latest such share, or is null if none has happened yet.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }


    /**
     * 是否未安装分享的渠道
     */
    public boolean isNotInstallThirdApp() {
        // True only when WeChat, Weibo and mobile QQ are all absent; the QZone app is not checked.
        return !(wxApi.isWXAppInstalled() || mWeiboShareAPI.isWeiboAppInstalled() || isQQClientAvailable(context, "com.tencent.mobileqq"));
    }

    /**
     * Scans every installed package in turn for an exact name match; a null list gives false.
     */
    public static boolean isQQClientAvailable(Context context, String pag) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals(pag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加分享回调监听
     */
    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * Read by WBShareCallBackActivity when it starts.
     */
    public static ShareListener getShareListener() {
        return mShareListener;
    }

    public int getShare_type() {
        return share_type;
    }
}
