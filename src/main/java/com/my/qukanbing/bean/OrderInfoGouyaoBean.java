/*
 * Holds a purchase order's identifiers and the split of its total between pooled fund, personal
 * account and cash. Only the order number, total and personal-account amount have setters, so
 * those three are the only values a caller can change through the class's methods; all money is
 * plain double.
 */
package com.my.qukanbing.bean;

/**
 * 门诊（购药）订单，OrderInfoList 查得：订单号、本地订单号、医院和医保分摊金额
 */
public class OrderInfoGouyaoBean {
    private String poNo;
    private String bendiOrderNo;
    private String hospitalId;
    private double poPayMoney;//订单总金额
    private double overallMoney;//统筹支付
    private double indiMoney;//个人账户支付
    private double realityMoney;//现金（支付宝）支付
    /**
     * A long here, unlike the String creation time in OrderInfoBean.
     */
    private long poCreateTime;

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    public String getBendiOrderNo() {
        return bendiOrderNo;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public double getPoPayMoney() {
        return poPayMoney;
    }

    public void setPoPayMoney(double poPayMoney) {
        this.poPayMoney = poPayMoney;
    }

    public double getOverallMoney() {
        return overallMoney;
    }

    public double getIndiMoney() {
        return indiMoney;
    }

    public void setIndiMoney(double indiMoney) {
        this.indiMoney = indiMoney;
    }

    public double getRealityMoney() {
        return realityMoney;
    }

    public long getPoCreateTime() {
        return poCreateTime;
    }
}
