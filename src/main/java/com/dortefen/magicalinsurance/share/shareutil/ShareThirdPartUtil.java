/*
 * Builds share requests from a ShareInfoBean and hands them to the QQ (Tencent), Weibo or WeChat
 * SDK objects the caller passes in; each public method fills one request type and sends it
 * straight away. The QQ and Qzone methods pack string keys into a Bundle, the Weibo method
 * combines text, image and webpage objects into one multi-message, and the four WeChat methods
 * differ only in webpage versus image content and chat versus timeline scene. The only shared
 * state is mContext, which shareToQQ sets and copyImage2Data reads. copyImage2Data therefore works
 * only after shareToQQ has run at least once.
 */
package com.dortefen.magicalinsurance.share.shareutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dortefen.magicalinsurance.share.bean.ShareInfoBean;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareThirdPartUtil implements ShareThirdHandle {

    /**
     * Set only by shareToQQ and kept between calls, so it holds the last activity passed there;
     * copyImage2Data reads resources through it.
     */
    private Activity mContext;

    @Override
    public void shareToQQ(Activity context, Tencent tencent, ShareInfoBean shareInfoBean, IUiListener listener) {
        mContext = context;
        final Bundle params = new Bundle();
        // A non-zero icon id is copied to the fixed external-storage file before the Bundle is
        // filled.
        if (shareInfoBean.getImgIcon() != 0) {
            copyImage2Data(shareInfoBean.getImgIcon());
        }

        params.putInt("req_type", 1);
        params.putString("title", shareInfoBean.getTitle());//必填
        params.putString("summary", shareInfoBean.getDesc());//选填
        params.putString("targetUrl", shareInfoBean.getUrl());//必填
        String imgUrl = shareInfoBean.getImgUrl();
        // A remote image URL wins; otherwise the icon's local copy path is sent, which is "" when
        // the copy fails, for example for icon 0.
        if (TextUtils.isEmpty(imgUrl)) {
            params.putString("imageUrl", copyImage2Data(shareInfoBean.getImgIcon()));
        } else {
            params.putString("imageUrl", imgUrl);
        }
        params.putString("appName", shareInfoBean.getAapName());//选填

        // The result of the share reaches the caller through listener.
        tencent.shareToQQ(context, params, listener);
    }


    @Override
    public void shareImgToQQ(Activity context, Tencent tencent, ShareInfoBean shareInfoBean, IUiListener listener) {
        final Bundle params = new Bundle();
        // Request type 5 with imageLocalUrl treats imgUrl as a local file path, whereas shareToQQ
        // sends it as a remote URL; mContext is not touched here.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", shareInfoBean.getImgUrl());
        params.putString("appName", shareInfoBean.getAapName());//选填
        tencent.shareToQQ(context, params, listener);
    }

    /**
     * 分享到QQ空间
     */
    @Override
    public void shareToQQZone(Activity activity, Tencent tencent, ShareInfoBean shareInfoBean, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfoBean.getTitle());//必填
        params.putString("summary", shareInfoBean.getDesc());//选填
        params.putString("targetUrl", shareInfoBean.getUrl());//必填
        params.putString("appName", shareInfoBean.getAapName());//选填
        // Qzone takes a list of image URLs; exactly one entry is always added, even when imgUrl is
        // null or empty.
        ArrayList<String> imgs = new ArrayList();
        imgs.add(shareInfoBean.getImgUrl());
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(activity, params, listener);
    }


    /**
     * Copies a raw resource's bytes to ic_launcher.png at the external storage root and returns
     * that path, or "" on any exception; every call overwrites the same file.
     */
    public String copyImage2Data(Integer resId) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            //smail图标转化
            String  logoPath = Environment.getExternalStorageDirectory() +"/"+ "ic_launcher.png";
            is = mContext.getResources().openRawResource(resId);
            fos = new FileOutputStream(logoPath);
            byte[] buffer = new byte[8192];
            int count = 0;
            System.out.println("3");
            // Copies in chunks of up to 8192 bytes until read returns -1 or 0; a 20,000-byte icon
            // goes as 8192, 8192, then 3616 bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                System.out.println("4");
            }
            fos.close();
            is.close();
            return logoPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    @Override
    public void sendSingleMessage(Activity context, IWeiboShareAPI mWeiboShareAPI, ShareInfoBean shareInfoBean) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text comes from desc, the image from the bean's bitmap or icon, and the link card from
        // title, desc and url.
        weiboMessage.textObject = getTextObj(shareInfoBean);
        weiboMessage.imageObject = getImageObj(context, shareInfoBean);
        weiboMessage.mediaObject = getWebpageObj(context, shareInfoBean);
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction id is the current milliseconds as a string.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(context, request);
    }


    private TextObject getTextObj(ShareInfoBean shareInfoBean) {
        TextObject textObject = new TextObject();
        textObject.text = shareInfoBean.getDesc();
        return textObject;
    }

    /**
     * Prefers the bean's ready bitmap; only when it is null is the icon resource decoded.
     */
    private ImageObject getImageObj(Activity context, ShareInfoBean shareInfoBean) {
        ImageObject imageObject = new ImageObject();
        shareInfoBean.getImgIcon();
        Bitmap bitmap = shareInfoBean.getBitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), shareInfoBean.getImgIcon());
        }
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject getWebpageObj(Activity context, ShareInfoBean shareInfoBean) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call identifies the webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfoBean.getTitle();
        mediaObject.description = shareInfoBean.getDesc();
        // 设置缩略图
        if (shareInfoBean.getImgIcon() != 0) {
            mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), shareInfoBean.getImgIcon()));
        }
        mediaObject.actionUrl = shareInfoBean.getUrl();
        // The title doubles as the default post text.
        mediaObject.defaultText = shareInfoBean.getTitle();
        return mediaObject;
    }

    /*****
     * 分享连接
     */
    @Override
    public void shareToWX(Context context, IWXAPI api, ShareInfoBean shareInfoBean) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfoBean.getUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = shareInfoBean.getTitle();
        msg.description = shareInfoBean.getDesc();

        // The thumbnail uses the bean's bitmap first, falls back to the decoded icon, and is left
        // unset when both are absent.
        Bitmap bitmap = shareInfoBean.getBitmap();
        if (bitmap != null) {
            msg.thumbData = ImgUtil.bmpToByteArray(bitmap, true);
        } else {
            if (shareInfoBean.getImgIcon() != 0) {
                msg.thumbData = ImgUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), shareInfoBean.getImgIcon()), true);
            }
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the URL with the time appended: for url "abc" at millisecond 12345 it is
        // "abc12345".
        req.transaction = buildTransaction(shareInfoBean.getUrl());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//聊天界面
        api.sendReq(req);
    }


    @Override
    public void shareImgToWX(Context context, IWXAPI api, ShareInfoBean shareInfoBean) {

        WXImageObject imageObj = new WXImageObject();
        // imgUrl is used as a local file path for the image.
        imageObj.setImagePath(shareInfoBean.getImgUrl());

        WXMediaMessage msgMedia = new WXMediaMessage();
        msgMedia.mediaObject = imageObj;
        // Only the bean's bitmap can supply a thumbnail here; there is no icon fallback.
        Bitmap bitmap = shareInfoBean.getBitmap();
        if (bitmap != null) {
            msgMedia.thumbData = ImgUtil.bmpToByteArray(bitmap, true);
        }

        SendMessageToWX.Req reqWX = new SendMessageToWX.Req();
        reqWX.transaction = buildTransaction("img");
        reqWX.message = msgMedia;
        reqWX.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(reqWX);
    }


    /**
     * 分享图片
     */
    @Override
    public void shareImgToWXCircle(Context context,IWXAPI api, ShareInfoBean shareInfoBean) {
        WXImageObject imageObj = new WXImageObject();
        imageObj.setImagePath(shareInfoBean.getImgUrl());
        WXMediaMessage msgMedia = new WXMediaMessage();
        msgMedia.mediaObject = imageObj;
        Bitmap bitmap = shareInfoBean.getBitmap();
        if (bitmap != null) {
            msgMedia.thumbData = ImgUtil.bmpToByteArray(bitmap, true);
        }
        SendMessageToWX.Req reqWX = new SendMessageToWX.Req();
        reqWX.transaction = buildTransaction("img");
        reqWX.message = msgMedia;
        // Same as shareImgToWX except for the timeline scene.
        reqWX.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(reqWX);
    }

    /****
     * 分享连接到朋友圈
     */
    @Override
    public void shareToWXCircle(Context context,IWXAPI api, ShareInfoBean shareInfoBean) {
        // Same steps as shareToWX, but the request goes to the timeline scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfoBean.getUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = shareInfoBean.getTitle();
        msg.description = shareInfoBean.getDesc();

        Bitmap bitmap = shareInfoBean.getBitmap();
        if (bitmap != null) {
            msg.thumbData = ImgUtil.bmpToByteArray(bitmap, true);
        } else {
            if (shareInfoBean.getImgIcon() != 0) {
                msg.thumbData = ImgUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), shareInfoBean.getImgIcon()), true);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(shareInfoBean.getUrl());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    /**
     * A null type gives the bare milliseconds, otherwise type plus milliseconds; "img" at
     * millisecond 12345 gives "img12345".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
