/*
 * Retrofit endpoint that takes the batched request body by POST and hands back the raw reply as a
 * String.
 */
package com.dortefen.magicalinsurance.biz_common.net.combine;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface CombApi {

    @POST("/lic/intfc/combin")
    Call<String> combine(@Body RequestBody body);
}
