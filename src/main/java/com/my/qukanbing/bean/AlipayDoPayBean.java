/*
 * Read-only holder for the order string and its signature, both with getters only.
 */
package com.my.qukanbing.bean;

/**
 * AlipayDoPay 返回的支付宝订单串和签名
 */
public class AlipayDoPayBean {
    private String orderInfo;
    private String sign;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSign() {
        return sign;
    }
}
