/*
 * Read-only pair from the pay call: the payment page URL and the Referer value that goes with it.
 */
package com.my.qukanbing.bean;

/**
 * WeixinDoPay 返回的微信 H5 支付地址和 Referer
 */
public class WeixinDoPayBean {
    private String mweb_url;
    private String referer;

    public String getMweb_url() {
        return mweb_url;
    }

    public String getReferer() {
        return referer;
    }
}
