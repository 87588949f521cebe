/*
 * Declares one Retrofit POST that sends a product id as a form field and returns an Observable of
 * that product's share words wrapped in BaseOutput.
 */
package com.dortefen.magicalinsurance.product.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.product.bean.TalkingSkillBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TalkSkillApi {
    /**
     * 获取宣传分享语
     */
    @FormUrlEncoded
    @POST("/mirinsure/sqbproduct/baseProduct/getShareWordList")
    Observable<BaseOutput<TalkingSkillBean>> getTailSkill(
            @Field("productId") long productId
    );

}
