/*
 * Retrofit service for the trade password flow: requesting a captcha for an idNo, exchanging a
 * verifyCode and verifyCodeGid for a VerifyResponse, and submitting the new password. Each call
 * returns an RxJava Observable of BaseOutput, so nothing is sent until a presenter subscribes.
 */
package com.dortefen.magicalinsurance.profile.api

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput
import com.dortefen.magicalinsurance.profile.bean.response.CaptchaResponse
import com.dortefen.magicalinsurance.profile.bean.response.VerifyResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UpdateTradePasswordApi {
    @GET("/mirinsure/sqbagent/agent/getVerifCode")
    fun requestCaptcha(@Query("idNo")idNo: String): Observable<BaseOutput<CaptchaResponse>>

    /**
     * Although this is a POST, both values travel as URL query parameters and not in a body.
     */
    @POST("/mirinsure/sqbagent/agent/getModifyKey")
    fun requestCipher(@Query("verifyCode")verifyCode: String, @Query("verifyCodeGid")verifyCodeGid: String): Observable<BaseOutput<VerifyResponse>>

    /**
     * The new password is sent in the form body, as the withdrawal sends its password.
     */
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/modifyTradePassword")
    fun requestUpdateTradePassword(@Field("tradePassword")tradePassword: String): Observable<BaseOutput<Any>>
}
