/*
 * Groups three parts of one prescription order answer, each as its own nested class: the order
 * header, its fee lines and the medicine pickup details. Every field is private and has a getter
 * only, so the object is read-only once filled.
 */
package com.my.qukanbing.bean;

import java.util.List;

/**
 * ProductOrderSingle 查得的订单详情：订单、缴费明细、取药信息
 */
public class ChufangOrderDetailBean {
    private ProductOrder productorder;
    /**
     * The element type is the nested HospitalFeeItem below. It shadows the top-level bean of the
     * same name in this package, so each entry carries only organName and doctorName.
     */
    private List<HospitalFeeItem> hospitalFees;
    private ProductOrderDetailBean productOrderDetail;

    public ProductOrder getProductorder() {
        return productorder;
    }

    public List<HospitalFeeItem> getHospitalFees() {
        return hospitalFees;
    }

    public ProductOrderDetailBean getProductOrderDetail() {
        return productOrderDetail;
    }

    /** 订单基本信息；processState 1 成功，2 失败，其他处理中 */
    public static class ProductOrder {
        private String poNo;
        private double poAllPrice;
        /**
         * orderStatus is a String while processState is an int; they are separate fields, and
         * neither is derived from the other.
         */
        private String orderStatus;
        /**
         * A long, unlike the String dates in beans such as HospitalFee, so it must be formatted
         * before display.
         */
        private long poCreateTime;
        private int poPayType;
        private String hospitalName;
        private String patientNo;
        private String patientName;
        private String sex;
        private String age;
        /**
         * A primitive int, so a missing value reads as 0 and falls into the still-processing case.
         */
        private int processState;

        public String getPoNo() {
            return poNo;
        }

        public double getPoAllPrice() {
            return poAllPrice;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public long getPoCreateTime() {
            return poCreateTime;
        }

        public int getPoPayType() {
            return poPayType;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getPatientNo() {
            return patientNo;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public int getProcessState() {
            return processState;
        }
    }

    /** 缴费明细：科室和医生 */
    public static class HospitalFeeItem {
        private String organName;
        private String doctorName;

        public String getOrganName() {
            return organName;
        }

        public String getDoctorName() {
            return doctorName;
        }
    }

    /** 取药信息：配药窗口、购药指导、取药码图片路径 */
    public static class ProductOrderDetailBean {
        private String dispensaryWin;
        private String guidelinesInfo;
        private String medicalCodePath;

        public String getDispensaryWin() {
            return dispensaryWin;
        }

        public String getGuidelinesInfo() {
            return guidelinesInfo;
        }

        public String getMedicalCodePath() {
            return medicalCodePath;
        }
    }
}
