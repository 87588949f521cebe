/*
 * Posts a prebuilt request body to the upload service and returns the raw response as a string.
 */
package com.dortefen.magicalinsurance.checksign.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 上传图片
 */

public interface UpImageApi {
    @POST("/json?rand=0.1298")
    Observable<String> uploadjson(@Body RequestBody body);
}
