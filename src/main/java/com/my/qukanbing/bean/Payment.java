/*
 * One month's insurance contribution row. Every amount is a String, so callers must parse it
 * before doing any arithmetic and must handle text that is not a number.
 */
package com.my.qukanbing.bean;

/**
 * 医保缴费记录：年月、缴费基数、单位缴费、个人缴费、险种、补缴金额、参保单位；isshow 为列表展开状态
 */
public class Payment {
    private String yearMonth;
    private String cardinality;
    private String unitPay;
    private String personalPay;
    private String insuranceType;
    private String addMoney;
    private String insuredUnit;
    /**
     * transient keeps this view flag out of Java serialization, so each new or deserialized
     * Payment starts collapsed (false).
     */
    private transient boolean isshow;

    public String getYearMonth() {
        return yearMonth;
    }

    public String getCardinality() {
        return cardinality;
    }

    public String getUnitPay() {
        return unitPay;
    }

    public String getPersonalPay() {
        return personalPay;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getAddMoney() {
        return addMoney;
    }

    public String getInsuredUnit() {
        return insuredUnit;
    }

    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }
}
