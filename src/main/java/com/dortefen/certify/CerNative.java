/*
 * Acts as a JS bridge plugin that starts a certification flow. It maps the "type" parameter to a
 * CertifyItem and requests that item's "/index" endpoint asynchronously. When the response
 * arrives, it launches CertifyActivity from the page's fragment with the auth status as the "q"
 * extra and the "ext" object as a bundle. JS is told code 0 once the activity is launched, the
 * HTTP error code and message on failure, and -4 for an unknown type. After each launch, the
 * current ppu, auth type, user id and access key are saved to CertifyPrefs.
 */
package com.dortefen.certify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dortefen.certify.data.ApiRequest;
import com.dortefen.certify.data.AuthStatus;
import com.dortefen.certify.data.CertifyPrefs;
import com.dortefen.certify.data.ErrorResult;
import com.dortefen.certify.data.ListResponse;
import com.dortefen.certify.data.ResultHandler;
import com.dortefen.certify.data.TypeToken;
import com.dortefen.certify.thrid.parsefull.impl.GenericParser;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.kolkie.plugin.BasePlugin;
import com.dortefen.xxzl.common.utils.JsonObjectHelper;

import okhttp3.HttpUrl;

import org.json.JSONObject;

//获取认证数据
public class CerNative extends BasePlugin {


    @Override
    public String getName() {
        return null;
    }

    @Override
    public String handleCommand(String action, JSONObject param, final CallBackFunction function) {
        String typeStr = param.optString("type");
        final CertifyItem item = CertifyItem.value(typeStr);
        if (item != null) {
            // The "ext" JSON becomes a Bundle that travels into CertifyActivity and comes back as
            // the extras of its result Intent.
            final Bundle bundle = JsonObjectHelper.json2bundle(param.optJSONObject("ext"));
            Context context = getGapInterface().getFragment().getContext();
            ResultHandler resultHandler = new ResultHandler(context) {
                @Override
                public void onResponse(ApiRequest request, ApiRequest.ApiResponse result) {
                    // PUBACCOUNT skips list parsing and launches with the raw response body as
                    // "q"; every other case falls through to the base handler.
                    if (CertifyItem.PUBACCOUNT == item && result.body != null) {
                        startCertifyActivity(getGapInterface().getFragment(), item, result.body.toString(), bundle);
                        function.onCallBack(new ErrorResult(0, "唤醒").toString());
                    } else {
                        super.onResponse(request, result);
                    }
                }

                @Override
                protected void onError(int responseCode, String responseString) {
                    // The base error handling runs first, then JS receives the same code and
                    // message.
                    super.onError(responseCode, responseString);
                    function.onCallBack(new ErrorResult(responseCode, responseString).toString());
                }

                @Override
                protected void onSuccess(ListResponse<?> data) {
                    // Only the first list element is used; a null status means no "q" extra is
                    // added.
                    AuthStatus authStatus = (AuthStatus) data.getData(0);
                    startCertifyActivity(getGapInterface().getFragment(), item, authStatus == null ? null : authStatus.toString(), bundle);
                    function.onCallBack(new ErrorResult(0, "唤醒").toString());
                }
            };
            ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder(context)
                    .url(HttpUrl.parse(CertifyApp.BASE_URL + item.getPath() + "/index"));
            // Only the two face flows send faceAuthType, with "6" for CHALEENGE and "8" for
            // FACEID; other items omit it.
            if (item == CertifyItem.CHALEENGE) {
                builder.addParam("faceAuthType", "6");
            }
            if (item == CertifyItem.FACEID) {
                builder.addParam("faceAuthType", "8");
            }
            // Each request carries the current time in milliseconds as the "time" parameter.
            builder.addParam("time", String.valueOf(System.currentTimeMillis()))
                    .withDefaults()
                    .parser(new GenericParser(new TypeToken<ListResponse<AuthStatus>>() {
                    }))
                    .callback(resultHandler);
            builder.build().enqueue(CertifyApp.getInstance().getHttpClient());
        } else {
            function.onCallBack(new ErrorResult(-4, "不支持的认证类型").toString());
        }
        // Returns at once; the real outcome reaches JS later through the callback.
        return "";
    }

    /**
     * Builds a data URI like "wubacer:main.com#<fragment>", whose fragment part CertifyActivity
     * uses as the BaseFragment2 class name to instantiate.
     */
    private static void startCertifyActivity(Fragment fragment, CertifyItem item, String q, Bundle bundle) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, CertifyActivity.class);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("wubacer").path("main.com").fragment(item.getFragment());
        // An empty or null status string adds no "q" extra at all.
        if (!TextUtils.isEmpty(q)) {
            intent.putExtra("q", q);
        }
        intent.setData(uriBuilder.build());
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        // REQUEST_CODE_CERTIFY is the same request code that CertifyActivity checks in onActivityResult.
        fragment.startActivityForResult(intent, CertifyApp.REQUEST_CODE_CERTIFY);
        // Saves identity values for later use: appId is stored from authType and pid from
        // accessKey.
        CertifyPrefs.getInstance(context).setPpu(CertifyApp.getInstance().ppu);
        CertifyPrefs.getInstance(context).setAppId(CertifyApp.getInstance().authType);
        CertifyPrefs.getInstance(context).setUserId(CertifyApp.getInstance().userId);
        CertifyPrefs.getInstance(context).setPid(CertifyApp.getInstance().accessKey);
    }

    public CerNative(Engine jsBridge, PageInterface page) {
        super(jsBridge, page);
    }
}
