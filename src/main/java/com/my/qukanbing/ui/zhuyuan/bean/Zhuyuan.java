/*
 * Holds one hospital-admission record from QueryToInHos, exposed through getters only. Money
 * amounts are strings, and the stay state is an int on the 0–3 scale given in the class comment.
 */
package com.my.qukanbing.ui.zhuyuan.bean;

/**
 * QueryToInHos 查得的住院记录；inHosState 0 无住院，1 申请中，2 住院中，3 已出院。
 */
public class Zhuyuan {
    private String inHosNo;
    private String patientName;
    private String cardNo;
    private String departmentName;
    private String bedNo;
    private String inHosDate;
    /**
     * As an int this field defaults to 0, which on the class comment's scale reads as "no
     * admission" when the value is not filled.
     */
    private int inHosState;
    /**
     * Both amounts are strings, so any arithmetic on them needs parsing first.
     */
    private String totalMoney;
    private String depositMoney;

    public String getInHosNo() {
        return inHosNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getInHosDate() {
        return inHosDate;
    }

    public int getInHosState() {
        return inHosState;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getDepositMoney() {
        return depositMoney;
    }
}
