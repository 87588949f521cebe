/*
 * Holds the entry types returned by CashWithdrawalApi.getBudgetType; each type is an int code with
 * a display name.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

import java.util.ArrayList;

public class BudgetTypeBean {
    private ArrayList<BudgetType> typeList;

    public ArrayList<BudgetType> getTypeList() {
        return typeList;
    }

    public void setTypeList(ArrayList<BudgetType> typeList) {
        this.typeList = typeList;
    }

    public class BudgetType {
        /**
         * The code has the same int type as the brokerageType form field of getBudgetList and
         * getRevAndExpListData, so a chosen type can be sent as that filter.
         */
        private int brokerageType;
        private String brokerageTypeName;

        public int getBrokerageType() {
            return brokerageType;
        }

        public void setBrokerageType(int brokerageType) {
            this.brokerageType = brokerageType;
        }

        public String getBrokerageTypeName() {
            return brokerageTypeName;
        }

        public void setBrokerageTypeName(String brokerageTypeName) {
            this.brokerageTypeName = brokerageTypeName;
        }
    }
}
