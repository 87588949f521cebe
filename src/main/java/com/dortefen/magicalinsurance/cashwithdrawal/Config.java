package com.dortefen.magicalinsurance.cashwithdrawal;

/**
 * 配置参数类
 */

public interface Config {
    String WITHDRWAAL_SUCCESS = "0000";//已经提现
    String WITHDRWAAL_FAILD = "1000";//提现失败
    String WITHDRWAAL_PROCESSING = "2000";//提现中
    String WITHDRWAAL_PASSWORD_ERROR = "-2";//提现提现密码错误
    String WITHDRWAAL_OTHER_PROCESSING = "-1";//过渡账户提现中



    String BIND_BANK_CARD_SUCCESS = "0000";//绑定银行卡成功
    String BIND_BANK_CARD_FAILED = "1000";//绑定银行卡失败


    int REV_AND_EXP_ALL = 0;//收入支出--全部界面标识
    int REV_AND_EXP_SETTLEMENT = 1;//收入支出--结算卡界面标识
    int REV_AND_EXP_ENROLLED = 2;//收入支出--拉新卡界面标识
    int REV_AND_EXP_CASHWITHDRAWAL = 3;//收入支出--提现明细界面标识


    int BROKERAGE_TYPE_COMMISSION = 1;//结算卡类型
    int BROKERAGE_TYPE_INVIATION = 2;//拉新卡类型
    int BROKERAGE_TYPE_TEAM_LEADER = 3;//队长返佣卡
    int BROKERAGE_TYPE_RED_ENVELOPES = 4;//红包卡
    int BROKERAGE_TYPE_CASH_WITHDRAWAL = 5;//提现卡


    int BANK_TYPE_DEBIT=1;//储蓄卡
    int BANK_TYPE_CREBIT=2;//信用卡




}
