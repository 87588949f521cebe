package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

/**
 * Reply of bindCardList: the agent's bound cards. bankCardType 1 is a debit card (Config).
 */
public class BankCardBean {
    private ArrayList<BankCard> bindCardList;

    public ArrayList<BankCard> getBindcardList() {
        return bindCardList;
    }

    public void setBindcardList(ArrayList<BankCard> bindcardList) {
        this.bindCardList = bindcardList;
    }

    public class BankCard {
        private String bankCardNo;
        private String bankIcon;
        private String bankName;
        private int bankCardType;

        /** A row that is no card, only a name (such as "转出到新卡"). */
        public BankCard(String bankName) {
            this.bankName = bankName;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getBankIcon() {
            return bankIcon;
        }

        public String getBankName() {
            return bankName;
        }

        public int getBankCardType() {
            return bankCardType;
        }
    }
}
