/*
 * Serializable inpatient record with getters for inHosNo, patientName, departmentName and bedNo;
 * testData fills it for demo mode.
 */
package com.my.qukanbing.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * 住院信息（BeInHospital queryInHos）：住院号、患者、入院科室、床号、押金
 */
public class InHospitalInfo implements Serializable {
    private String inHosNo;
    private String patientName;
    private String cardNo;
    private String departmentName;
    private String bedNo;
    /**
     * cardNo, depositMoney and totalMoney have no getters, and only testData sets them inside this
     * class.
     */
    private String depositMoney;
    private String totalMoney;

    public String getInHosNo() {
        return inHosNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getBedNo() {
        return bedNo;
    }

    /** 演示模式：当前用户的一条住院信息 */
    public void testData(Context context) {
        // Overwrites every field with fixed sample values, whatever they held before.
        inHosNo = "ZY0001";
        patientName = "张三";
        cardNo = "450102199003071234";
        departmentName = "内科";
        bedNo = "12";
        depositMoney = "500";
        totalMoney = "1200";
    }
}
