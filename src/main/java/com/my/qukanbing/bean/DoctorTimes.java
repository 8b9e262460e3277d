/*
 * Namespace class whose nested RegDoctorTimesEntity describes one bookable time slot for a
 * doctor's source; the outer class has no fields of its own.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 医生号源的就诊时段
 */
public class DoctorTimes {

    /** 一个时段：科室、医生、日期、时段编号与名称、项目编码 */
    public static class RegDoctorTimesEntity implements Serializable {
        /**
         * departmentorganId, organdoctorId and sourceDate have setters but no getters, so callers
         * can fill them but cannot read them back from this class.
         */
        private String departmentorganId;
        private String organdoctorId;
        private String sourceDate;
        private String timestypeNo;
        private String timestypeNoName;
        /**
         * Unlike the other fields, this name starts with a capital P, while its accessors are
         * setProCode and getProCode.
         */
        private String ProCode;

        public void setDepartmentorganId(String departmentorganId) {
            this.departmentorganId = departmentorganId;
        }

        public void setOrgandoctorId(String organdoctorId) {
            this.organdoctorId = organdoctorId;
        }

        public void setSourceDate(String sourceDate) {
            this.sourceDate = sourceDate;
        }

        public String getTimestypeNo() {
            return timestypeNo;
        }

        public void setTimestypeNo(String timestypeNo) {
            this.timestypeNo = timestypeNo;
        }

        public String getTimestypeNoName() {
            return timestypeNoName;
        }

        public void setTimestypeNoName(String timestypeNoName) {
            this.timestypeNoName = timestypeNoName;
        }

        public String getProCode() {
            return ProCode;
        }

        public void setProCode(String proCode) {
            this.ProCode = proCode;
        }
    }
}
