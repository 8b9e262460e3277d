/*
 * Read-write record of the current hospital and department, each stored as an id with its name;
 * setting one does not update the other.
 */
package com.my.qukanbing.bean;

/**
 * 本地保存的当前医院和科室
 */
public class HospitalLocal {
    /**
     * An int, so an unset hospital reads as 0, while departmentId is a String and stays null when
     * unset.
     */
    private int hospitalId;
    private String hospitalName;
    private String departmentId;
    private String departmentName;

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
