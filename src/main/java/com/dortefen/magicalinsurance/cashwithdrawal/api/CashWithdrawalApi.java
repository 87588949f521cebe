/*
 * Declares the Retrofit endpoints of the cash withdrawal flow. They load the withdrawal page data,
 * compute tax and fee for an amount, and submit a withdrawal. They also fetch a rule text, list
 * entry types and entries, list bound cards, bind a card and list banks. Each method returns an
 * RxJava Observable of BaseOutput wrapping the matching bean, and a request runs only when a
 * caller subscribes.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankCardBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetListBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BudgetTypeBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CashWithdrawalBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CostBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RuleBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.WithdrawalResultBean;
import com.dortefen.magicalinsurance.res_lib.bean.BindBankResultBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CashWithdrawalApi {
    // 获取提现初始化数据
    @GET("/mirinsure/sqbagent/agent/cashInit")
    Observable<BaseOutput<CashWithdrawalBean>> getCashWithdrawal();

    /*计算税费*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/calTax")
    Observable<BaseOutput<CostBean>> getCost(@Field("amount") String amount);

    /* /mirinsure/sqbagent/agent/cashOut*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/cashOut")
    Observable<BaseOutput<WithdrawalResultBean>> withdrawal(@Field("amt") String amt, @Field("subject") String subject, @Field("bankCardNo") String bankCardNo, @Field("cusName") String cusName, @Field("pwd") String pwd, @Field("taxAmt") String taxAmt, @Field("fee") String fee);

    /*获取协议说明*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/ruleDetail")
    Observable<BaseOutput<RuleBean>> getRule(@Field("ruleKey") String amount);

    /*/mirinsure/sqbagent/brokerage/getShowType*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/brokerage/getShowType")
    Observable<BaseOutput<BudgetTypeBean>> getBudgetType(@Field("brokerageState") int type);

    /*/mirinsure/sqbagent/brokerage/getList*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/brokerage/getList")
    Observable<BaseOutput<BudgetListBean>> getBudgetList(@Field("startDate") String startDate, @Field("endDate") String endDate, @Field("brokerageState") int brokerageState, @Field("startPage") int startPage, @Field("brokerageType") int brokerageType);

    /*获取源自有卡列表*/
    @GET("/mirinsure/sqbagent/agent/bindCardList")
    Observable<BaseOutput<BankCardBean>> getBankCard();

    /*绑定银行卡*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/bindCard")
    Observable<BaseOutput<BindBankResultBean>> bindBankCard(@Field("bankCardNo") String cardNum, @Field("mobile") String phoneNo, @Field("name") String userName, @Field("certCardNo") String certCardNo, @Field("bankId") String bankid);

    /*获取银行卡列表*/
    @GET("/mirinsure/sqbagent/agent/bankList")
    Observable<BaseOutput<BankBean>> getBanks();

}
