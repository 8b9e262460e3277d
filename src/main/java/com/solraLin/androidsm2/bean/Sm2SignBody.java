/*
 * Request content for sign: the user and imei fields, the data to sign, and timestampSign, a
 * signature over the timestamp. It is a plain bean with getters and setters.
 */
package com.solraLin.androidsm2.bean;

/**
 * 数据签名请求内容: timestampSign 是对时间戳的签名
 */
public class Sm2SignBody {
    private String userId;
    private String imei;
    /**
     * Set by the caller; this bean only carries the value.
     */
    private String timestampSign;
    private String data;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTimestampSign() {
        return timestampSign;
    }

    public void setTimestampSign(String timestampSign) {
        this.timestampSign = timestampSign;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
