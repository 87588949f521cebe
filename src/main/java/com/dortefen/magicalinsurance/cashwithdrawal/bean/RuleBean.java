package com.dortefen.magicalinsurance.cashwithdrawal.bean;

/**
 * Reply of ruleDetail: the rule text as HTML.
 */
public class RuleBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
