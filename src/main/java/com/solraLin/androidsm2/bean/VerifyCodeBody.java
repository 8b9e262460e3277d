/*
 * Mutable bean with the same four strings as VerifyBody, namely raw QR code data, business code,
 * business data and signature, plus a business title. Each getter returns its field exactly as the
 * matching setter stored it.
 */
package com.solraLin.androidsm2.bean;

public class VerifyCodeBody {
    private String qrcodeData;
    private String busCode;
    private String busTitle;
    private String busData;
    private String busSign;

    public String getBusCode() {
        return busCode;
    }

    /**
     * No setter validates its input, so empty or null values pass through unchanged.
     */
    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getBusTitle() {
        return busTitle;
    }

    public void setBusTitle(String busTitle) {
        this.busTitle = busTitle;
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

    public String getQrcodeData() {
        return qrcodeData;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }
}
