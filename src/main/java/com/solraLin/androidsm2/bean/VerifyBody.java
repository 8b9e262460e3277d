/*
 * Mutable bean carrying a business code, the raw QR code field content, business data and a
 * signature string, each kept behind a plain getter and setter.
 */
package com.solraLin.androidsm2.bean;

public class VerifyBody {
    private String busCode;// 业务码
    private String qrcodeData;// 原始二维码字段内容
    private String busData;// 业务数据
    private String busSign;

    public String getBusCode() {
        return busCode;
    }

    /**
     * Setters store values exactly as given and check neither null nor format, so the caller must
     * supply well-formed values.
     */
    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public String getBusData() {
        return busData;
    }

    public void setBusData(String busData) {
        this.busData = busData;
    }

    public String getBusSign() {
        return busSign;
    }

    public void setBusSign(String busSign) {
        this.busSign = busSign;
    }
}
