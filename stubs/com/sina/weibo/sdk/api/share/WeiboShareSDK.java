// Stand-in for the old Weibo share API's factory (com.sina.weibo.sdk.api.share, not in the served
// Weibo SDK 11). The API hands a share to the Weibo app when it is installed and reads the result
// it returns (extras "_weibo_resp_errcode", "_weibo_resp_errstr", "_weibo_transaction").
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * registerApp here only checks that the app key is non-empty, and sendRequest refuses until it has
 * returned true; the SDK's registerApp also registers the key with the Weibo app.
 */
public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        final Context app = context.getApplicationContext();
        final String key = appKey;
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = key != null && !key.isEmpty();
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!registered || !isWeiboAppInstalled() || request == null || request.multiMessage == null) {
                    return false;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage(WEIBO_PACKAGE)
                        .putExtra("_weibo_appKey", key)
                        .putExtra("_weibo_transaction", request.transaction)
                        .putExtras(request.multiMessage.writeToBundle(new android.os.Bundle()));
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                response.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
