/*
 * Read-only social security card details. financialIsBing is an int flag, and the three String
 * fields have the same names as fields in User.RealUserInfo, whose setters can take these values.
 */
package com.my.qukanbing.bean;

/**
 * realUserInfo 返回的社保卡信息
 */
public class ShebaokaBean {
    private String visitcardNum;
    private String overallArea;
    private String financialAccount;
    private int financialIsBing;

    public String getVisitcardNum() {
        return visitcardNum;
    }

    public String getOverallArea() {
        return overallArea;
    }

    public String getFinancialAccount() {
        return financialAccount;
    }

    public int getFinancialIsBing() {
        return financialIsBing;
    }
}
