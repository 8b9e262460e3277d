/*
 * Serializable, read-only record of one family member who can be chosen as the patient.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 家庭成员（就诊人）
 */
public class FamilyMember implements Serializable {
    private int id;
    private String patientName;
    private String cardId;
    private String mobile;
    /**
     * relation is a plain String rather than a code, and this class defines no values for it.
     */
    private String relation;
    private int headNo;
    private int isMain;//1为主账号本人

    public int getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * 手机号码，与getMobile相同（成员的号码以"mobile"提交和返回）
     */
    public String getMobileNo() {
        // Both accessors return the same field, so either one can be used.
        return mobile;
    }

    public String getRelation() {
        return relation;
    }

    public int getHeadNo() {
        return headNo;
    }

    public int getIsMain() {
        return isMain;
    }
}
