/*
 * Serializable, read-only visiting card record. memberId identifies the owning family member, and
 * hospitalId is an int that reads 0 when absent, while cityCode and medicareNo are Strings that
 * stay null.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 就诊卡：城市、医院、门诊号（medicareNo）、所属家庭成员
 */
public class JiuZhenKaBean implements Serializable {
    private String cityCode;
    private String cityName;
    private int hospitalId;
    private String hospitalName;
    private String medicareNo;
    private int memberId;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getMedicareNo() {
        return medicareNo;
    }

    public int getMemberId() {
        return memberId;
    }
}
