/*
 * Plain data holder for four string settings: a drug-fetching URL, a payment notification value,
 * an app id and a merchant number. Each has a matching getter and setter with no checks or
 * defaults.
 */
package com.my.qukanbing.pay.gouyaoplugin.bean;

public class AppwbpayBean {
    private String getdrugs_url;
    private String payNotify;
    private String appId;
    private String merchantNum;

    public String getGetdrugs_url() {
        return getdrugs_url;
    }

    public void setGetdrugs_url(String getdrugs_url) {
        this.getdrugs_url = getdrugs_url;
    }

    public String getPayNotify() {
        return payNotify;
    }

    public void setPayNotify(String payNotify) {
        this.payNotify = payNotify;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMerchantNum() {
        return merchantNum;
    }

    public void setMerchantNum(String merchantNum) {
        this.merchantNum = merchantNum;
    }
}
