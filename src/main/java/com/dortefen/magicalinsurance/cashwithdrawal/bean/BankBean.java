/*
 * Holds the bank list returned by CashWithdrawalApi.getBanks, with one BankItem per bank. Each
 * item carries an id, logo, name, daily, monthly and per-batch amount limits, and a maintenance
 * flag.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

public class BankBean {
    private ArrayList<BankItem> bankItemList;

    public ArrayList<BankItem> getBankItemList() {
        return bankItemList;
    }

    public void setBankItemList(ArrayList<BankItem> bankItemList) {
        this.bankItemList = bankItemList;
    }

    /**
     * BankItem is a non-static inner class, so code that builds one by hand needs an enclosing
     * BankBean, as in bean.new BankItem(). It extends BasePickerBean, so items can be passed
     * wherever that type is expected.
     */
    public class BankItem extends BasePickerBean {
        /**
         * bindBankCard takes bankId as a String, so this long is converted to text before it is
         * sent.
         */
        private long bankId;
        private String bankLogo;
        private String bankName;
        /**
         * The limits are ints, so they hold whole amounts only, unlike the string amounts in the
         * other beans.
         */
        private int amtLimitDay;
        private int amtLimitMonth;//单月限额
        private int amtLimitBatch;
        private boolean isMaintain;//是否维护

        public int getAmtLimitDay() {
            return amtLimitDay;
        }

        public void setAmtLimitDay(int amtLimitDay) {
            this.amtLimitDay = amtLimitDay;
        }

        public int getAmtLimitMonth() {
            return amtLimitMonth;
        }

        public void setAmtLimitMonth(int amtLimitMonth) {
            this.amtLimitMonth = amtLimitMonth;
        }

        public int getAmtLimitBatch() {
            return amtLimitBatch;
        }

        public void setAmtLimitBatch(int amtLimitBatch) {
            this.amtLimitBatch = amtLimitBatch;
        }

        public boolean isMaintain() {
            return isMaintain;
        }

        public void setMaintain(boolean maintain) {
            isMaintain = maintain;
        }

        public long getBankId() {
            return bankId;
        }

        public void setBankId(long bankId) {
            this.bankId = bankId;
        }

        public String getBankLogo() {
            return bankLogo;
        }

        public void setBankLogo(String bankLogo) {
            this.bankLogo = bankLogo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }
    }
}
