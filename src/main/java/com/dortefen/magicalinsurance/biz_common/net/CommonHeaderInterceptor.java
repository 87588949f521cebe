/*
 * OkHttp interceptor that stamps every request with common headers. These are the DeviceIdSDK
 * device id, the device, app and location values cached in the "device" KV store, the device
 * model, a fixed android source and a fresh traceId.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahextension.utils.DeviceUtils;
import com.dortefen.financia.cheetahextension.utils.Utils;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共的请求参数Header
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Each value below is read again on every request, so changes to the KV store apply to the
        // next call; OkHttp's addHeader rejects null values, so each lookup must yield a string.
        Request request=chain.request();
        //公共参数，设备号
        String cid= DeviceIdSDK.getCid(Utils.getApp());
        //公共参数，业务线号
        String clientCode= KV.getInstance("device").getString("clientCode");
        //公共参数，渠道号
        String channelId= KV.getInstance("device").getString("channelId");
        //公共参数，APP版本
        String version= KV.getInstance("device").getString("version");
        //公共参数，系统版本
        String osVersion= KV.getInstance("device").getString("osVersion");
        // The traceId header built below hashes source, clientCode, cid, the time and a random
        // UUID, so each request gets a distinct id; addHeader appends, so a name the request
        // already carries ends up with two values.
        String shortVersion= KV.getInstance("device").getString("shortVersion");
        //公共参数，纬度
        String latitude= KV.getInstance("device").getString("latitude");
        //公共参数，经度
        String longitude= KV.getInstance("device").getString("longitude");
        //公共参数，TraceId
        Request newRequest=chain.request().newBuilder()
                .addHeader("channelId",channelId)
                .addHeader("version",version)
                .addHeader("osVersion",osVersion)
                .addHeader("latitude",latitude)
                .addHeader("longitude",longitude)
                .addHeader("uuid",cid)
                .addHeader("shortVersion",shortVersion)
                .addHeader("source","android")
                .addHeader("clientCode",clientCode)
                .addHeader("mt", DeviceUtils.getModel())
                .addHeader("traceId", TraceIdPresenter.getTraceId("android",clientCode,cid))
                .method(request.method(),request.body())
                .build();

        // Proceeds with the stamped copy; the incoming request object itself keeps its original
        // headers.
        return chain.proceed(newRequest);
    }
}
