/*
 * Read-only record of one registration. MedicalRecordAdapter shows the hospital, department,
 * doctor, patient and date from it, but not registerRecordId.
 */
package com.my.qukanbing.bean;

/**
 * 挂号记录（病历）：记录编号、医院、科室、医生、就诊日期、就诊人
 */
public class AppointListBean {
    private String registerRecordId;
    private String hospitalName;
    private String departmentName;
    private String doctorName;
    /**
     * A String, unlike the long sourceDate in NumSource, so the adapter shows it exactly as
     * received, with no date formatting.
     */
    private String sourceDate;
    private String patientName;

    public String getRegisterRecordId() {
        return registerRecordId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getSourceDate() {
        return sourceDate;
    }

    public String getPatientName() {
        return patientName;
    }
}
