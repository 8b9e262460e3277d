/*
 * Read-only, Serializable snapshot of a saved order; objectId links it to the registration record,
 * and poAllPrice is a double total.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * SaveProductOrder 保存的订单：订单号、创建时间（毫秒）、挂号记录、医院和金额
 */
public class SaveProductOrderBean implements Serializable {
    private String poNo;
    /**
     * Milliseconds as a long, unlike the String time in OrderInfoBean.
     */
    private long poCreateTime;
    private String objectId;
    private String hospitalName;
    private double poAllPrice;

    public String getPoNo() {
        return poNo;
    }

    public long getPoCreateTime() {
        return poCreateTime;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public double getPoAllPrice() {
        return poAllPrice;
    }
}
