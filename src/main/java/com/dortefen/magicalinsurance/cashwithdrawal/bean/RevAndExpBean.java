/*
 * Maps one page of RevAndExpApi.getRevAndExpListData: the date range, withdrawal and income totals
 * as strings, the rows, paging data and a total count. RevAndExpListAdapter renders each
 * BrokerageList row, and a row's brokerageId and brokerageType are the two arguments
 * getRevAndExpDetailData takes.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

public class RevAndExpBean {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWithdrawalSumAmt() {
        return withdrawalSumAmt;
    }

    public void setWithdrawalSumAmt(String withdrawalSumAmt) {
        this.withdrawalSumAmt = withdrawalSumAmt;
    }

    public String getIncomeSumAmt() {
        return incomeSumAmt;
    }

    public void setIncomeSumAmt(String incomeSumAmt) {
        this.incomeSumAmt = incomeSumAmt;
    }

    /**
     * The totals are strings, unlike the doubles in BudgetListBean, so the text received is kept
     * exactly as sent.
     */
    private String withdrawalSumAmt;
    private String incomeSumAmt;
    private ArrayList<BrokerageList> brokerageList;
    private PaggerBean pagger;
    private int total;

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
     * BrokerageList is public but non-static, so a row built in code needs an enclosing bean, as
     * in bean.new BrokerageList(...).
     */
    public class BrokerageList {
        private long brokerageId;
        private String logoUrl;
        private String content;
        /**
         * The amount stays a String, and the adapter only appends 元 to it, so no rounding happens
         * on the client.
         */
        private String amount;
        /**
         * RevAndExpListAdapter compares this value with 3 and 8 to choose gray text.
         */
        private int brokerageState;
        private String brokerageStateName;
        private String updateTime;
        private int brokerageType;

        /**
         * The constructor sets only content, amount, state name, time and type, so brokerageId
         * stays 0, logoUrl stays null and brokerageState stays 0. Traced through
         * RevAndExpListAdapter.convert, such a row shows the default image, because isEmpty(null)
         * is true. Its text is color_333333, because 0 is neither 3 nor 8.
         */
        public BrokerageList(String content, String amount, String brokerageStateName, String updateTime, int brokerageType) {
            this.content = content;
            this.amount = amount;
            this.brokerageStateName = brokerageStateName;
            this.updateTime = updateTime;
            this.brokerageType = brokerageType;
        }

        public long getBrokerageId() {
            return brokerageId;
        }

        public void setBrokerageId(long brokerageId) {
            this.brokerageId = brokerageId;
        }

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

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getBrokerageState() {
            return brokerageState;
        }

        public void setBrokerageState(int brokerageState) {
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
