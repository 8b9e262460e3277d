/*
 * Serializable, read-only daily source record for one doctor, carrying the date, a today flag,
 * three fees and three remaining counts.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 号源：某医生某天上午、下午、晚上的余号（-1 表示停诊）与诊费
 */
public class NumSource implements Serializable {
    private String sourceId;
    private int hospitalId;
    private String hospitalName;
    private String departmentId;
    private String departmentName;
    private String doctorId;
    /**
     * sourceDate is a long, unlike the String date in AppointListBean, so it must be converted
     * before display.
     */
    private long sourceDate;
    /**
     * istoday is an int flag, and this class defines no values for it.
     */
    private int istoday;
    private double consultationFee;
    private double afternoonFee;
    private double eveningFee;
    /**
     * Boxed Integers: null means no value was supplied, which differs from both -1 and 0, so check
     * for null before unboxing.
     */
    private Integer morningLeaveNum;
    private Integer afternoonLeaveNum;
    private Integer eveningLeaveNum;

    public String getSourceId() {
        return sourceId;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public long getSourceDate() {
        return sourceDate;
    }

    public int getIstoday() {
        return istoday;
    }

    public double getConsultationFee() {
        return consultationFee;
    }

    public double getAfternoonFee() {
        return afternoonFee;
    }

    public double getEveningFee() {
        return eveningFee;
    }

    public Integer getMorningLeaveNum() {
        return morningLeaveNum;
    }

    public Integer getAfternoonLeaveNum() {
        return afternoonLeaveNum;
    }

    public Integer getEveningLeaveNum() {
        return eveningLeaveNum;
    }
}
