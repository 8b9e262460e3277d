/*
 * Serializable fee line with a getter and setter pair for every field, so it can travel inside
 * HospitalFee.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 处方缴费单的一条费用明细
 */
public class HospitalFeeItem implements Serializable {
    /**
     * feeItemAllAmount and feeItemAmount are stored independently. No method here derives one from
     * feeItemNum and the other, so both must be set.
     */
    private double feeItemAllAmount;
    private double feeItemAmount;
    private String feeItemName;
    /**
     * An int count, so fractional quantities cannot be stored, and an unset value reads as 0.
     */
    private int feeItemNum;
    /**
     * The standard and unit are Strings kept as given, with no format checked here.
     */
    private String feeItemStandard;
    private String feeItemUnit;

    public double getFeeItemAllAmount() {
        return feeItemAllAmount;
    }

    public void setFeeItemAllAmount(double feeItemAllAmount) {
        this.feeItemAllAmount = feeItemAllAmount;
    }

    public double getFeeItemAmount() {
        return feeItemAmount;
    }

    public void setFeeItemAmount(double feeItemAmount) {
        this.feeItemAmount = feeItemAmount;
    }

    public String getFeeItemName() {
        return feeItemName;
    }

    public void setFeeItemName(String feeItemName) {
        this.feeItemName = feeItemName;
    }

    public int getFeeItemNum() {
        return feeItemNum;
    }

    public void setFeeItemNum(int feeItemNum) {
        this.feeItemNum = feeItemNum;
    }

    public String getFeeItemStandard() {
        return feeItemStandard;
    }

    public void setFeeItemStandard(String feeItemStandard) {
        this.feeItemStandard = feeItemStandard;
    }

    public String getFeeItemUnit() {
        return feeItemUnit;
    }

    public void setFeeItemUnit(String feeItemUnit) {
        this.feeItemUnit = feeItemUnit;
    }
}
