package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the income and expense list. The index of a tab is the brokerageState its page asks
 * for (Config.REV_AND_EXP_*): all, settlement, enrolled (new agents), cash withdrawal.
 */
public class RevAndExpStatusBean implements IFastNameApi {
    private final String name;

    public RevAndExpStatusBean(String name) {
        this.name = name;
    }

    @Override
    public String getNavigatorName() {
        return name;
    }

    /** The tabs in the order of the pages. */
    public static List<IFastNameApi> getStatus() {
        List<IFastNameApi> list = new ArrayList<>();
        list.add(new RevAndExpStatusBean("全部"));
        list.add(new RevAndExpStatusBean("结算"));
        list.add(new RevAndExpStatusBean("拉新"));
        list.add(new RevAndExpStatusBean("提现"));
        return list;
    }
}
