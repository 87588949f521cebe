/*
 * Maps the response of CashWithdrawalApi.getBudgetList, shaped like the JSON sample below:
 * withdrawal and income totals, one page of brokerage entries, paging data and a total count. It
 * reads the same list endpoint as RevAndExpBean, but keeps totals and amounts as doubles rather
 * than strings.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

/**
 * { "withdrawalSumAmt": 0, "incomeSumAmt": 0, "brokerageList": [], "pagger": {}, "total": 0 }
 */

public class BudgetListBean {
    /**
     * The totals stay 0.0 until set, which matches the zero values in the sample.
     */
    private double withdrawalSumAmt;
    private double incomeSumAmt;
    private ArrayList<BrokerageList> brokerageList;
    private PaggerBean pagger;
    private int total;

    public double getWithdrawalSumAmt() {
        return withdrawalSumAmt;
    }

    public void setWithdrawalSumAmt(double withdrawalSumAmt) {
        this.withdrawalSumAmt = withdrawalSumAmt;
    }

    public double getIncomeSumAmt() {
        return incomeSumAmt;
    }

    public void setIncomeSumAmt(double incomeSumAmt) {
        this.incomeSumAmt = incomeSumAmt;
    }

    public ArrayList<BrokerageList> getBrokerageList() {
        return brokerageList;
    }

    public void setBrokerageList(ArrayList<BrokerageList> brokerageList) {
        this.brokerageList = brokerageList;
    }

    public PaggerBean getPagger() {
        return pagger;
    }

    public void setPagger(PaggerBean pagger) {
        this.pagger = pagger;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * BrokerageList is private and non-static, so only BudgetListBean's own code can name this
     * type. Outside code reaches the entries through the ArrayList returned by getBrokerageList.
     */
    private class BrokerageList {
        /**
         * The id is an int here, while RevAndExpBean.BrokerageList and getRevAndExpDetailData use
         * a long for it.
         */
        private int brokerageId;

        public int getBrokerageId() {
            return brokerageId;
        }

        public void setBrokerageId(int brokerageId) {
            this.brokerageId = brokerageId;
        }

        private String logoUrl;
        private String content;
        private double amount;
        /**
         * The state is a double here, while RevAndExpBean.BrokerageList holds it as the int that
         * RevAndExpListAdapter compares with 3 and 8.
         */
        private double brokerageState;
        private String brokerageStateName;
        private String updateTime;
        private int brokerageType;

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getBrokerageState() {
            return brokerageState;
        }

        public void setBrokerageState(double brokerageState) {
            this.brokerageState = brokerageState;
        }

        public String getBrokerageStateName() {
            return brokerageStateName;
        }

        public void setBrokerageStateName(String brokerageStateName) {
            this.brokerageStateName = brokerageStateName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getBrokerageType() {
            return brokerageType;
        }

        public void setBrokerageType(int brokerageType) {
            this.brokerageType = brokerageType;
        }
    }
}
