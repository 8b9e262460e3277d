/*
 * Groups global search results into two lists, doctors and hospitals, each holding a nested
 * read-only record type. Both lists are created empty at construction, so a search with no matches
 * yields empty lists rather than null, unless something later overwrites a field with null. The
 * getters return the live lists, so any change a caller makes to them shows up in this object.
 */
package com.my.qukanbing.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索结果：医生和医院
 */
public class SearchResultBean {
    private List<DoctorsBean> doctors = new ArrayList<DoctorsBean>();
    private List<HospitalsBean> hospitals = new ArrayList<HospitalsBean>();

    public List<DoctorsBean> getDoctors() {
        return doctors;
    }

    public List<HospitalsBean> getHospitals() {
        return hospitals;
    }

    /** 医院：编号、名称、等级、地址、经纬度、照片；status 1 已开通 */
    public static class HospitalsBean {
        /**
         * An int, as DoctorsBean.hospitalId also is, so a doctor can be matched to a hospital with
         * ==.
         */
        private int hospitalId;
        private String name;
        private String level;
        private String address;
        /**
         * Integer rather than int, so a missing status stays null; compare it with equals or check
         * for null first, because unboxing null throws NullPointerException.
         */
        private Integer status;
        /**
         * Latitude and longitude are Strings; parse them before any distance maths, since
         * Double.parseDouble throws NumberFormatException on text that is not a number.
         */
        private String latitude;
        private String longitude;
        private String photoUrl;

        public int getHospitalId() {
            return hospitalId;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getAddress() {
            return address;
        }

        public Integer getStatus() {
            return status;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }

    /** 医生：所属医院与科室、职称、擅长、照片、关注人数 */
    public static class DoctorsBean {
        /**
         * doctorId and departmentId are Strings while hospitalId is an int, so each ID must be
         * compared with the method that fits its type.
         */
        private String doctorId;
        private String name;
        private String job;
        private int hospitalId;
        private String hospitalName;
        private String departmentId;
        private String departmentName;
        private String specialty;
        private String photoUrl;
        /**
         * A primitive int, so it reads 0 when the value was never set.
         */
        private int attentionNum;

        public String getDoctorId() {
            return doctorId;
        }

        public String getName() {
            return name;
        }

        public String getJob() {
            return job;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getSpecialty() {
            return specialty;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public int getAttentionNum() {
            return attentionNum;
        }
    }
}
