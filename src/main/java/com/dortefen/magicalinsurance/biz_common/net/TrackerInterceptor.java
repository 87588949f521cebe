/*
 * OkHttp interceptor that checks each response body for API-level failures and reports them to
 * Tracker. It reads the whole body and tries to parse it as a BaseOutput envelope. For hosts other
 * than the upload host, it tracks any envelope that is not a general success. Reading consumes the
 * body, so it rebuilds the response around a new body with the same content and media type.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.biz_common.track.TrackEvents;
import com.dortefen.magicalinsurance.biz_common.track.Tracker;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 自定义的拦截器
 */
public class TrackerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        String url=request.url().toString();
        Response response=chain.proceed(request);
        ResponseBody body=response.body();
        if(body!=null){
            //依然peek显示，不影响后期该ResponseBody的使用
            String content=body.string();
            MediaType mediaType=body.contentType();
            if(!url.contains("upload.cdn.example")){
                BaseOutput output=null;
                try{
                    // Only JsonParseException is caught; empty content makes Gson return null,
                    // which the null check below skips without tracking.
                    output=new Gson().fromJson(content,BaseOutput.class);
                }catch(JsonParseException e){
                    // Non-JSON content is not tracked.
                }
                if(output!=null&&!output.isGeneralSuccess()){
                    trackApiErrors(url,output);
                }
            }
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType,content))
                    .build();
        }
        return null;

    }

    private void trackApiErrors(String url,BaseOutput output){
        //用户验证相关异常
        if(output.getCode()==ErrorCode.NOT_LOGIN){
            HashMap<String,String> defaultParams=new HashMap<>(3);
            defaultParams.put("action","auth");
            defaultParams.put("url",url);
            defaultParams.put("msg",output.getMsg());
            defaultParams.put("errorCode",String.valueOf(output.getCode()));
            Tracker.trackEvent(TrackEvents.E_9001,defaultParams);
        }else{
            Tracker.trackApiError(url,output.getCode(),output.getMsg());
        }
    }
}
