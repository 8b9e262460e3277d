/*
 * Serializable prescription fee bill with its list of fee items. HospitalFeeItem is also
 * Serializable, so a bill and its items can be passed between screens together.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 处方缴费单（HospitalFeeSearch 的一条）：费用信息和它的费用明细
 */
public class HospitalFee implements Serializable {
    private String createTime;
    private String doctorName;
    private String hiFeeNo;
    private String organName;
    /**
     * patientAmount and settleAmount are separate doubles; neither is computed from the other or
     * from the items.
     */
    private double patientAmount;
    private String patientName;
    private String reservation;
    private String serialNumber;
    private double settleAmount;
    private String settleType;
    private String visitDate;
    /**
     * Starts as an empty list, so getHospitalFeeItem returns a list rather than null when no items
     * were set. There is no setter, so callers add to the returned list itself.
     */
    private List<HospitalFeeItem> hospitalFeeItem = new ArrayList<HospitalFeeItem>();

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHiFeeNo() {
        return hiFeeNo;
    }

    public void setHiFeeNo(String hiFeeNo) {
        this.hiFeeNo = hiFeeNo;
    }

    /**
     * organName, patientAmount, patientName, reservation, settleType and visitDate have setters
     * but no getters, so this class cannot return them once set.
     */
    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public void setPatientAmount(double patientAmount) {
        this.patientAmount = patientAmount;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setReservation(String reservation) {
        this.reservation = reservation;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(double settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public List<HospitalFeeItem> getHospitalFeeItem() {
        return hospitalFeeItem;
    }
}
