/*
 * Serializable hospital record whose sysconfig and payConfig strings hold its feature and payment
 * settings, read-only through getters.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 医院：编号、名称、功能配置（sysconfig）、支付方式配置（payConfig）和距离
 */
public class Hospital implements Serializable {
    private int hospitalId;
    private String name;
    private String sysconfig;
    private String payConfig;
    /**
     * distance is a String, unlike the double distance in DingdianStoreBean, so it is kept exactly
     * as received.
     */
    private String distance;

    public int getHospitalId() {
        return hospitalId;
    }

    public String getName() {
        return name;
    }

    public String getSysconfig() {
        return sysconfig;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public String getDistance() {
        return distance;
    }

    /** 列表（ArrayAdapter）显示医院名称 */
    @Override
    public String toString() {
        return name;
    }
}
