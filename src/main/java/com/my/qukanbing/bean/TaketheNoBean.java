/*
 * One take-a-number slot, with the fee as a double and istake as an int flag. The two test
 * factories build demo slots dated today without any server data.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 门诊取号的一项：某天某科室/医生的号源，istake 为 1 时当天可取
 */
public class TaketheNoBean implements Serializable {
    private String sourceMark;
    private String departmentName;
    private String organdoctorName;
    private String sourceDate;
    private String sourceTimeType;
    private String timestypeNoName;
    private double consultationFee;
    private int istake;

    public String getSourceMark() {
        return sourceMark;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOrgandoctorName() {
        return organdoctorName;
    }

    public String getSourceDate() {
        return sourceDate;
    }

    public String getSourceTimeType() {
        return sourceTimeType;
    }

    public String getTimestypeNoName() {
        return timestypeNoName;
    }

    public double getConsultationFee() {
        return consultationFee;
    }

    public int getIstake() {
        return istake;
    }

    /** 演示模式的一项 */
    static TaketheNoBean test(String departmentName, String doctorName, double fee, int istake) {
        TaketheNoBean b = new TaketheNoBean();
        // The mark comes from the department name's hash code, so two test items with the same
        // department get the same mark.
        b.sourceMark = "TEST" + departmentName.hashCode();
        b.departmentName = departmentName;
        b.organdoctorName = doctorName;
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads;
        // the date is taken in the device's default time zone.
        b.sourceDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        b.sourceTimeType = "1";
        b.timestypeNoName = "08:00-09:00";
        b.consultationFee = fee;
        b.istake = istake;
        return b;
    }

    public static TaketheNoBean test(int i) {
        // i == 0 gives a paediatrics item with fee 10 that can be taken; i == 1 gives a free
        // internal-medicine item that can be taken; any other i gives that same item with istake
        // 0.
        return i == 0 ? test("儿科", "王医生", 10, 1) : test("内科", "李医生", 0, i == 1 ? 1 : 0);
    }
}
