/*
 * Read-only status for a third-party order; unlike OrderInfoBean, its creation time is a long and
 * it has no access URL.
 */
package com.my.qukanbing.bean;

/**
 * OrderInfoList（isthird=1）查得的第三方订单状态：payfalStatus 1 成功，2 失败，其他处理中
 */
public class OrderInfoBeanDisanfang {
    private String poNo;
    private long poCreateTime;
    private int payfalStatus;

    public String getPoNo() {
        return poNo;
    }

    public long getPoCreateTime() {
        return poCreateTime;
    }

    public int getPayfalStatus() {
        return payfalStatus;
    }
}
