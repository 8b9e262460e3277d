/*
 * Read-write queue entry for one visit; every field, including the two numbers, is a String.
 */
package com.my.qukanbing.bean;

/**
 * 候诊排队的一条：科室、诊室位置、医生、自己的号和前面的等候人数
 */
public class HospitalWaitNum {
    private String doctorName;
    /**
     * Setters store values exactly as passed, including null, with no checks.
     */
    private String departmentAddress;
    private String departmentNum;
    /**
     * waitNum and takeNo are Strings, so they must be parsed before comparison; compared as text,
     * 10 sorts before 9.
     */
    private String waitNum;
    private String takeNo;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepartmentAddress() {
        return departmentAddress;
    }

    public void setDepartmentAddress(String departmentAddress) {
        this.departmentAddress = departmentAddress;
    }

    public String getDepartmentNum() {
        return departmentNum;
    }

    public void setDepartmentNum(String departmentNum) {
        this.departmentNum = departmentNum;
    }

    public String getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(String waitNum) {
        this.waitNum = waitNum;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }
}
