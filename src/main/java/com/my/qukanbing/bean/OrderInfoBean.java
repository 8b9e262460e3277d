/*
 * Read-only order status record with four fields and no setters, so its values can only be set
 * from outside the class through reflection.
 */
package com.my.qukanbing.bean;

/**
 * OrderInfoList 查得的订单状态：payfalStatus 1 成功，2 失败，其他处理中
 */
public class OrderInfoBean {
    private String poNo;
    private String poCreateTime;
    private String accessUrl;
    private int payfalStatus;

    public String getPoNo() {
        return poNo;
    }

    public String getPoCreateTime() {
        return poCreateTime;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public int getPayfalStatus() {
        return payfalStatus;
    }
}
