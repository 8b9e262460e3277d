/*
 * Serializable department record. hospitalId is an int that reads 0 when absent, while hospital is
 * a separate object that stays null when it is not supplied.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 科室：编号、名称、所属医院（附近推荐时带医院名称和距离）
 */
public class Department implements Serializable {
    private String departmentId;
    private String name;
    private int hospitalId;
    private Hospital hospital;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public Hospital getHospital() {
        return hospital;
    }
}
