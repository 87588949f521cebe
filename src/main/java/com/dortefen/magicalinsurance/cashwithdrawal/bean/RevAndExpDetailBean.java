/*
 * Gson fills this read-only detail of one income or expense record. Some values are common to
 * every record, such as the amount, text, state name, update time and serial number. Other fields
 * are filled only by some kinds of record. progress holds the steps, each with a state name, a
 * time and a numeric state.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

/**
 * Reply of brokerage/getDetail. A cash withdrawal fills the card, tax, charge and arrival amounts;
 * a commission the policy holder, insured, policy number and order; an invitation the source and
 * premium. progress is the record's steps in order.
 */
public class RevAndExpDetailBean {
    /**
     * Amounts are kept as the server's text, not as numbers, so any formatting is left to the
     * reader.
     */
    private String amount;
    private String content;
    private String brokerageStateName;
    private String cardNo;
    private String openingBank;
    private String taxAmt;
    private String chargeAmt;
    private String dueArrivalAmt;
    private String arrivalAmt;
    private String holderName;
    private String insuredName;
    private String policyNo;
    /**
     * When the reply has no orderId, the long stays 0.
     */
    private long orderId;
    private String rewardFrom;
    private String premium;
    private String updateTime;
    private String serialNo;
    /**
     * Null when the reply has no progress key.
     */
    private ArrayList<ProgressBean> progress;

    public String getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getBrokerageStateName() {
        return brokerageStateName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public String getTaxAmt() {
        return taxAmt;
    }

    public String getChargeAmt() {
        return chargeAmt;
    }

    public String getDueArrivalAmt() {
        return dueArrivalAmt;
    }

    public String getArrivalAmt() {
        return arrivalAmt;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getRewardFrom() {
        return rewardFrom;
    }

    public String getPremium() {
        return premium;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public ArrayList<ProgressBean> getProgress() {
        return progress;
    }

    /**
     * One progress step with its name, time and numeric state, as the server sent them.
     */
    public class ProgressBean {
        private String stateName;
        private String createTime;
        private int progressState;

        public String getStateName() {
            return stateName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getProgressState() {
            return progressState;
        }
    }
}
